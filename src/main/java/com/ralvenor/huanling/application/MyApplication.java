/*
 * Sets up the process at startup. onCreate stores the application context, configures logging,
 * loads Constants, lets a clipboard channel code override the channel, then starts crash reporting
 * and the SDK hooks. The static accessors hand the context and a main-thread Handler to code that
 * has no Context of its own.
 */
package com.ralvenor.huanling.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.ralvenor.huanling.utils.Preferences;
import com.ralvenor.huanling.utils.SystemUtil;

public class MyApplication extends Application {

    private static Context appContext;

    public static Context curContext;
    /**
     * Bound to the main Looper, so anything posted through it runs on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    // MSA SDK
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        JLibrary.InitEntry(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();

        initLogger();
        // Order matters here: Constants.init and initCpsId both write CHANNEL_ID, and the Bugly
        // setup reads BUGLY_APPID, which Constants.init fills.
        Constants.init();
        //渠道判断: 复制的渠道号优先于Constants.init的渠道
        initCpsId();
        UpSdkData.BuglyInit(getApplicationContext());
        UpSdkData.sdkInit(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getCurContext() {
        return curContext;
    }

    public static Handler getMainHandler() {
        return mHandler;
    }

    /*
     *复制粘贴直接获取cpsid标识
     * */
    private void initCpsId(){
        String contentString = SystemUtil.getClipeBoardContent(this);
        String copyId = Preferences.getPrefer().getString("COPY_CPS_ID","");
        // The clipboard is consulted only while no value is stored, and the outcome is saved so
        // later launches reuse it. Example: clipboard "xmsy_cps:88" sets and stores "88", the text
        // after the first colon. Any other text stores "over", which later launches treat as no
        // override.
        if(TextUtils.isEmpty(copyId)){
            if(contentString.contains("xmsy_cps:")){
                Constants.CHANNEL_ID = contentString.substring(contentString.indexOf(":")+1,contentString.length());
                Preferences.getPrefer().putString("COPY_CPS_ID",Constants.CHANNEL_ID);
            }else {
                Preferences.getPrefer().putString("COPY_CPS_ID","over");
            }
        }else {
            if(!"over".equals(copyId))Constants.CHANNEL_ID = copyId;
        }
    }

    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)  // 显示线程信息 默认为true
                .methodCount(2)         // 要显示的方法的数量
                .methodOffset(0)        // 隐藏内部方法调用到偏移量
                .tag("TZ")   //每个日志的全局标记。(可选)，默认PRETTY_LOGGER。
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false suppresses every message sent through this adapter, so Logger
                // calls produce no output.
                return false; //控制是否 log
            }
        });
    }
}
