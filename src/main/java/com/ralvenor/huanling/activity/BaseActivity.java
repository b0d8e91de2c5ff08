/*
 * Abstract base activity for the game screens. onCreate runs the parent's setup first, keeps the
 * screen on, inflates the subclass's layout, optionally goes fullscreen into the display cutout
 * and then calls initViews. Subclasses provide getLayoutId and initViews, and tzPermissions
 * answers the parent's hook by requesting the permissions in PERMISSIONS. The lifecycle callbacks
 * pause and resume music on the shared static web view and report pause and resume to AppLog.
 * onResume and the keyboard listener switch the navigation bar between hidden and shown.
 */
package com.ralvenor.huanling.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bytedance.applog.AppLog;
import com.orhanobut.logger.Logger;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.http.DownImg;
import com.ralvenor.huanling.utils.AndroidBug5497Workaround2;
import com.ralvenor.huanling.utils.Preferences;
import com.ralvenor.huanling.widget.KeyboardStateObserver;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;

public abstract class BaseActivity extends DialogBaseActivity{

   public static final int REQUEST_CODE_PERMISSIONS_REQUEST = 99; //权限请求码
    /**
     * This field is static, so one web view is shared by every activity derived from this class.
     * It starts null, which is why onPause and onResume check it before use.
     */
    protected static MyBridgeWebView myWebview = null;
    public static String ext = "";

    /**
     * Per-instance guard that is set before the preference check. After the first call,
     * startDownResources returns at once for this activity, whatever the preference said.
     */
    private boolean downResourcesStart = false;
    protected ImageView loading;
    protected int notch_height = 0;
    /**
     * Requests phone-state and both external-storage permissions together.
     */
    protected final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public int scrHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //去除window默认背景色 (windowBackground)
        getWindow().setBackgroundDrawable(null);
        // super.onCreate runs the parent's setup, which starts the config request, before this
        // class sets its own content view.
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮,不锁屏不休眠

        setContentView(getLayoutId());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The secure setting is read with a default of 0. A device without the setting is
            // therefore treated like one where it is 0 and gets the fullscreen cutout layout.
            int isNotchScreen = Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0);
            if (isNotchScreen == 0) {
                // 没有开启刘海屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }

        initViews();

    }

    @Override
    public void tzPermissions(){
        // The request code passed here is 1.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myWebview != null) {
            myWebview.stopMusic(); //应用切到后台时停止播放音乐
        }
        AppLog.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (myWebview != null) {
            myWebview.resumeMusic(); //应用切到前台时，恢复音乐播放
        }
        try {
            // Any exception from hiding the bars is swallowed so that onResume still reaches
            // AppLog.onResume.
            hideBottomUIMenu();
        }catch (Exception e){

        }
        AppLog.onResume(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            //隐藏底部导航栏
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            // With IMMERSIVE_STICKY, the bars come back briefly on an edge swipe and then hide
            // again by themselves. scrHeight takes the decor view's height, which is 0 if the view
            // has not been laid out yet.
            decorView.setSystemUiVisibility(uiOptions);

            //获取屏幕高度，并存储备用
            scrHeight = decorView.getHeight();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void showMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            //显示底部导航栏
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    protected void keyboardListener(){
        // While the keyboard shows, the navigation bar is made visible. When it hides, immersive
        // mode is restored. In both cases the content is resized.
        KeyboardStateObserver.getKeyboardStateObserver(BaseActivity.this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                showMenu();
                AndroidBug5497Workaround2.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
            }

            @Override
            public void onKeyboardHide() {
                hideBottomUIMenu();
                AndroidBug5497Workaround2.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
            }
        });
    }

    /**
     * 防快速点击
     *
     * @param v 被点击的控件
     * @return 如果为快速点击（小于1500毫秒），返回true，否则返回false
     */
    protected boolean isFastMultiClick(View v) {
        if (v == null)
            return false;

        // Example: a first tap at 1000 ms finds no tag and returns false. A second tap at 2000 ms
        // differs by 1000 ms, which is under 1500, so it returns true. The stamp is overwritten on
        // every call, so steady fast tapping keeps returning true.
        Long lastClickTime = (Long) v.getTag(R.id.view_fast_multi_click);
        v.setTag(R.id.view_fast_multi_click, System.currentTimeMillis());

        return lastClickTime != null
                && System.currentTimeMillis() - lastClickTime < 1500;
    }

    /**
     * 边玩边下资源
     */
    protected void startDownResources() {

        // Three gates apply in order: the Constants.playAndDown switch, this instance's one-shot
        // flag and the stored DOWN_RESOURCES flag. The download starts only when all three pass.
        if (!Constants.playAndDown) {
            return;
        }

        if (downResourcesStart) {
            return;
        }

        downResourcesStart = true;
        SharedPreferences sp = Preferences.getPrefer();
        boolean isDown = sp.getBoolean("DOWN_RESOURCES", false);
        if (isDown) {
            return;
        }

        Logger.i("-------------------------------------------------边玩边下，开始下载-----------------------------------------------------------------------");
        DownImg.downloadFile(getApplicationContext());

    }

    public abstract int getLayoutId();

    public abstract void initViews();

}
