/*
 * Hosts an H5 game in a WebView and connects its JavaScript bridge to native features: WeChat
 * login and binding, analytics reporting through UpSdkData, clipboard, screenshots and saving
 * account images. Device identifiers are kept in static fields that are filled lazily from
 * Preferences by setIMEI, with live fallbacks, and are then sent through HttpRequestFactory on
 * every updateReq status report. Messages from the page arrive in DataListener as either raw URLs
 * or JSON of the form {type, param}. Results go back to the page by loading javascript: URLs whose
 * arguments are escaped by toJsString. The game URL is loaded only once the notch height is known,
 * so the page receives its layout offset in the query string.
 */
package com.ralvenor.huanling.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.applog.GameReportHelper;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.application.EventBusEvent;
import com.ralvenor.huanling.application.MyApplication;
import com.ralvenor.huanling.application.UpSdkData;
import com.ralvenor.huanling.http.HttpRequestFactory;
import com.ralvenor.huanling.utils.ISBangs;
import com.ralvenor.huanling.utils.MacUtil;
import com.ralvenor.huanling.utils.Preferences;
import com.ralvenor.huanling.utils.ScreenShotUtils;
import com.ralvenor.huanling.utils.SystemUtil;
import com.ralvenor.huanling.utils.ToastUtils;
import com.ralvenor.huanling.utils.oaid.OaIdUtil;
import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.View.IMyWebViewListener;
import com.ralvenor.tzlibrary.View.MyWebView;
import com.ralvenor.tzlibrary.utils.ImgValues;

import java.lang.reflect.Method;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements IMyBridgeWebViewListener, IMyWebViewListener, SystemUtil.IImgSaveLisener {

    /**
     * Static, so an IMEI read once (through getIMEI or the stored "IMEI" preference) is shared by
     * every instance and by the static updateReq.
     */
    public static String imei = "";
    /**
     * Only uuid starts as ""; the others start as null, and every check uses TextUtils.isEmpty,
     * which treats null and empty the same.
     */
    private static String ua, oaid, oaid_two, mac, uuid = "";
    private FrameLayout webSplash;
    private RelativeLayout errorShow;
    private IWXAPI api;
    private MyWebView payWebview;
    /**
     * Set by actionReport type "4" so that the next WeChat auth code in onMessage goes to
     * wxBindCallBack instead of wxLoginCallBack; cleared there after one use.
     */
    private boolean isBindWx = false;

    @Override
    public int getLayoutId() {
        // The WeChat API is created and registered here, so api exists before any bridge message
        // can reach sendWx.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        api.registerApp(Constants.WX_APP_ID);
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {

        // Published so that setIMEI, which is static, has a context for the OAID lookup.
        MyApplication.curContext = WebViewActivity.this;

        webSplash = findViewById(R.id.web_splash);
        payWebview = findViewById(R.id.pay_webview);
        myWebview = findViewById(R.id.webview);
        errorShow = findViewById(R.id.web_error_ll);
        loading = findViewById(R.id.loading);
        errorShow.setVisibility(View.INVISIBLE);

        // The main game view reports page and bridge events through the bridge listener, while the
        // payment view uses only the plain page listener.
        myWebview.setiMyBridgeWebViewListener(this);
        payWebview.setListener(this);
        payWebview.getSettings().setJavaScriptEnabled(true);
        myWebview.getSettings().setJavaScriptEnabled(true);

        // Retry shows the splash again and hides the error panel before reloading, so loadFinish
        // can hide the splash once more.
        findViewById(R.id.web_error_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webSplash.setVisibility(View.VISIBLE);
                errorShow.setVisibility(View.INVISIBLE);
                myWebview.reload();
            }
        });

        updateReq(722);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initSdks();
        updateGGInfo();
        keyboardListener();
        ImgValues.readAssetsTxt(this);
        updateInfo();
        // The URL load waits for this callback, because loadWebUrl puts notch_height into the
        // query string.
        ISBangs.notchHeight(WebViewActivity.this, new ISBangs.INotchHeightListener() {
            @Override
            public void Height(int height) {
                notch_height = height;
                loadWebUrl();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for every permission result, before the request code is checked.
        UpSdkData.setPermission();
        switch (requestCode) {
            case 1:
                if (permissions == null) {
                    return;
                }

                if (permissions.length == 0) {
                    return;
                }

                // Only the first entry of the request is checked, so READ_PHONE_STATE must be
                // first in a request with code 1 for the IMEI to be read.
                if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                    updateReq(730);
                    getIMEI();
                }
                break;
        }
    }

    private void initSdks(){
        updateReq(731);
        UpSdkData.touTiaoInit(this);
    }

    /**
     * Requests a WeChat auth with the userinfo scope; onMessage case 1 later treats msg.obj as the
     * returned code.
     */
    private void sendWx() {
        updateReq(761);
        if (!api.isWXAppInstalled()) {
            updateReq(762);
            ToastUtils.show("您的设备未安装微信客户端");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    @Override
    public void loadErrorListener(String message) {
        updateReq(753);
        if (!TextUtils.isEmpty(message)) {
            // Only these two connection errors show the retry panel. Any other error is reported
            // through the 753 call and nothing more.
            if (message.equals("net::ERR_INTERNET_DISCONNECTED") || message.equals("net::ERR_CONNECTION_ABORTED")) {
                if (errorShow.getVisibility() == View.VISIBLE) {
                    return;
                }
                errorShow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void loadFinish(String message) {
        Logger.i("打包数据确认6-->load url end-->" + message);
        webSplash.setVisibility(View.GONE);
        // Runs after every finished page load, so a reload also receives the saved login data.
        toJsSaveLogin();
        updateReq(752);
    }

    @Override
    public void DataListener(String message) {
        Logger.i("H5---->" + message);
        // Raw URLs are matched by substring before any JSON parsing, so a WeChat link always
        // starts login and a qidian admin link opens in the payment view.
        if (message.contains("login/wechat") || message.contains("https://open.weixin.qq.com")) {
            sendWx();
        } else if (message.contains("https://admin.qidian.qq.com")){
            payWebview.loadUrl(message);
        }else {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String name = jsonObject.optString("type", "");
                // optString returns the JSON text of param when param is an object, so otherData
                // carries the whole param block.
                String otherData = jsonObject.optString("param", "");
                JSONObject paramJson = jsonObject.optJSONObject("param");
                if (paramJson == null) {
                    paramJson = new JSONObject();
                }
                String account = paramJson.optString("acc", "");
                String account_pwd = paramJson.optString("pwd", "");
                String pay_type = paramJson.optString("type", "");
                String pay_name = paramJson.optString("data", "");
                // Defaults to 1 when price is missing or not numeric.
                int pay_amount = paramJson.optInt("price", 1);
                if ("wxLogin".equals(name)) {
                    // Guards against repeated taps that would send several WeChat auth requests.
                    if (!isFastMultiClick(myWebview)) {
                        sendWx();
                    }
                } else if ("actionLogin".equals(name)) {
                    UpSdkData.onLogin(otherData);
                } else if ("actionRegister".equals(name)) {
                    UpSdkData.onRegister(otherData);
                } else if ("actionPay".equals(name)) {
                    UpSdkData.onPay(pay_name, pay_amount);
                } else if ("actionLoginData".equals(name)) {
                    Preferences.getPrefer().putString("LOGIN_DATA", otherData);
                } else if ("actionScreenShot".equals(name)) {
                    ScreenShotUtils.shotPermission(WebViewActivity.this);
                } else if ("actionCopy".equals(name)) {
                    saveDataToClip(otherData);
                } else if ("actionPayFun".equals(name)) {
                    // Only pay type "2" is handled: its param.url is opened in the payment view.
                    if (pay_type.equals("2")) {
                        String payUrl = paramJson.optString("url", "");
                        payWebview.loadUrl(payUrl);
                    }
                }else if ("actionReport".equals(name)) {
                    // Maps param.type "1" to "4" onto cases 0 to 3, and any other value stays -1
                    // and matches no case. For example,
                    // {"type":"actionReport","param":{"type":"3","data":"x","price":6}} leads to
                    // UpSdkData.onPay("x", 6).
                    int type = -1;
                    switch (pay_type) {
                        case "1":
                            type = 0;
                            break;
                        case "2":
                            type = 1;
                            break;
                        case "3":
                            type = 2;
                            break;
                        case "4":
                            type = 3;
                            break;
                    }
                    switch (type){
                        case 0:
                            Logger.i("打包数据确认7-->上报注册");
                            UpSdkData.onRegister(pay_name);
                            break;
                        case 1:
                            Logger.i("打包数据确认8-->上报登录");
                            UpSdkData.onLogin(pay_name);
                            break;
                        case 2:
                            Logger.i("打包数据确认9-->上报支付--"+pay_amount);
                            UpSdkData.onPay(pay_name, pay_amount);
                            break;
                        case 3:
                            isBindWx = true;
                            sendWx();
                            break;
                    }
                }else if("saveAccount".equals(name)){
                    // Builds an image task from the acc_pwd drawable, the account and the
                    // password. The task reports the saved file path back to savePath.
                    SystemUtil.ImgTask imgTask = new SystemUtil.ImgTask(getApplicationContext(),
                            R.drawable.acc_pwd, account, account_pwd);
                    imgTask.setListener(this);
                    imgTask.execute();
                }else if("reportRoleInfo".equals(name)){
                    startDownResources();
                }else if("cacleFileInfo".equals(name)){

                }
            } catch (JSONException e) {
                // Text that is neither a matched URL nor valid JSON ends here and is only logged.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void LogListener(String message) {

    }

    @Override
    public void ToastListener(String message) {
        ToastUtils.show(message);
    }

    protected void saveDataToClip(String string) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard with the page's text.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", string));
    }

    /**
     * The empty body swallows the back key, so pressing back never finishes the game screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        destroyWebView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusEvent msg) {
        switch (msg.what) {
            case 1:
                // Case 1 carries the WeChat auth code as a String in msg.obj.
                GameReportHelper.onEventRegister("wechat", true);
                hideBottomUIMenu();
                String code = (String) msg.obj;
                if (isBindWx) {
                    // The bind callback receives the code and the app id joined by a single space,
                    // for example "abc wx123". The login callback receives only the code.
                    String callCode = code + " " + Constants.WX_APP_ID;
                    myWebview.loadUrl("javascript:wxBindCallBack(" + toJsString(callCode) + ")");
                    isBindWx = false;
                    updateReq(768);
                } else {
                    myWebview.loadUrl("javascript:wxLoginCallBack(" + toJsString(code) + ")");
                    updateReq(764);
                }
                break;
            case 2:
                updateReq(765);
                break;
            case 3:
                updateReq(766);
                break;
            case 4:
                updateReq(767);
                break;
        }
    }

    /**
     * Sends back to the page the login data it stored earlier through actionLoginData. When
     * nothing is stored, it only hides the system navigation bar.
     */
    public void toJsSaveLogin() {
        if (myWebview == null) {
            return;
        }
        String str = Preferences.getPrefer().getString("LOGIN_DATA", "");
        if (!TextUtils.isEmpty(str)) {
            myWebview.loadUrl("javascript:getLoginDataCallBack(" + toJsString(str) + ")");
        } else {
            hideBottomUIMenu();
        }
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value == null ? "" : value).replace("%", "\\u0025");
    }

    /**
     * Synchronized and static, so reports from callbacks and lifecycle methods fill the
     * identifiers once, in turn, before each send. The numeric code marks the step being reported,
     * such as 751 just before the game URL is built.
     */
    public static synchronized void updateReq(int statusCode) {
        setIMEI();
        HttpRequestFactory.updateReq(ext, uuid, statusCode, null);
    }

    private void updateInfo(){
        setIMEI();
        HttpRequestFactory.updateInfo(imei,ext,uuid,null);
    }


    private void updateGGInfo() {
        setIMEI();
        HttpRequestFactory.upGGData(imei, uuid, oaid_two, oaid, mac, ext, ua);
    }

    /**
     * Each identifier is filled from Preferences first and from a live source only when still
     * empty. Live values are written back so later launches reuse them.
     */
    private static void setIMEI() {
        if (TextUtils.isEmpty(imei)) {
            imei = Preferences.getPrefer().getString("IMEI", "");
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = Preferences.getPrefer().getString("UUID", "");
        }
        if (TextUtils.isEmpty(uuid)) {
            // Falls back to the Android ID and saves it under "UUID".
            uuid = SystemUtil.getAndroidId(MyApplication.getAppContext());
            Preferences.getPrefer().putString("UUID", uuid);
        }

        if (TextUtils.isEmpty(mac)) {
            mac = Preferences.getPrefer().getString("MAC", "");
        }
        // The assignment inside the condition fetches the MAC only when the stored value is empty,
        // and saves it only if the lookup returned something.
        if (TextUtils.isEmpty(mac) && !TextUtils.isEmpty(mac = MacUtil.getMac(MyApplication.getAppContext()))) {
            Preferences.getPrefer().putString("MAC", mac);
        }

        if (TextUtils.isEmpty(oaid)) {
            oaid = Preferences.getPrefer().getString("OAID", "");
        }
        if (TextUtils.isEmpty(oaid)){
            if (MyApplication.curContext != null){
                // Only starts an OAID lookup. The oaid field is not set here, so it stays empty
                // until the "OAID" preference holds a value.
                OaIdUtil.getOaid(MyApplication.curContext);
            }
        }else {
            UpSdkData.setOaId(oaid);
        }

        if (TextUtils.isEmpty(oaid_two)) {
            oaid_two = Preferences.getPrefer().getString("OAID_TWO", "");
        }


        if (TextUtils.isEmpty(ua)) {
            ua = Preferences.getPrefer().getString("UA", "");
        }
        if (TextUtils.isEmpty(ua)) {
            // The user agent can be read only after the WebView exists, so calls made before
            // initViews leave ua empty.
            if (myWebview != null && !TextUtils.isEmpty(ua = myWebview.getSettings().getUserAgentString())) {
                Preferences.getPrefer().putString("UA", ua);
            }
        }

        if (TextUtils.isEmpty(ext)) {
            ext = Preferences.getPrefer().getString("EXT", "");
        }
        // Derives ext once and stores it under "EXT". The order is the MD5 of the stored OAID
        // (which also reloads oaid), then the MD5 of a MAC without the zero run, then the current
        // millis followed by a random number in 0..6666665. For example, millis 1000 and random 42
        // give "100042".
        if (TextUtils.isEmpty(ext)) {
            if (!TextUtils.isEmpty(oaid = Preferences.getPrefer().getString("OAID", ""))) {
                ext = SystemUtil.toMD5(oaid);
            } else if (!TextUtils.isEmpty(mac) && !mac.contains("00:00:00:00")) {
                ext = SystemUtil.toMD5(mac);
            } else {
                Random random = new Random();
                ext = String.valueOf(System.currentTimeMillis()) + random.nextInt(6666666);
            }
            Preferences.getPrefer().putString("EXT", ext);
        }

    }

    private void loadWebUrl() {
        updateReq(751);

        String game_url = Constants.WEB_GAME_URL;
        // Below Android O the game URL is downgraded from https to http.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            game_url = game_url.replace("https:","http:");
        }
        Uri.Builder builder = Uri.parse(game_url).buildUpon();
        builder.appendQueryParameter("platform", "android");
        builder.appendQueryParameter("app_id", Constants.APP_ID);
        builder.appendQueryParameter("channel_id", Constants.CHANNEL_ID);
        builder.appendQueryParameter("notch_height", String.valueOf(notch_height));
        builder.appendQueryParameter("bottom_height", String.valueOf(0));
        // The uuid parameter and the SDK user id (below) use the same rule: ext when present,
        // otherwise the Android-ID-based uuid.
        if (!TextUtils.isEmpty(ext)) {
            builder.appendQueryParameter("uuid", ext);
        } else {
            builder.appendQueryParameter("uuid", uuid);
        }
        builder.appendQueryParameter("phone_model", SystemUtil.getSystemModel());
        builder.appendQueryParameter("sys_ver", SystemUtil.getSystemVersion());
        builder.appendQueryParameter("tz_kefu_qq","onLine");

        String cpuName = SystemUtil.getCpuName();
        if (TextUtils.isEmpty(cpuName)) {
            builder.appendQueryParameter("cpu_name", "");
        } else {
            // Spaces are removed from the CPU name before it is added to the query.
            builder.appendQueryParameter("cpu_name", cpuName.replaceAll(" ", ""));
        }
        String loadUrl = builder.toString();
        Logger.i("打包数据确认3-->load url start--" + loadUrl);
        Logger.i("打包数据确认4-->游戏Id--" + Constants.APP_ID);
        Logger.i("打包数据确认5-->CPS_ID--" + Constants.CHANNEL_ID);
        webSplash.setVisibility(View.VISIBLE);

        if (myWebview != null) {
            myWebview.loadUrl(loadUrl);
        } else {
            // Reports a missing WebView instead of loading.
            updateReq(754);
        }

        if (!TextUtils.isEmpty(ext)){
            UpSdkData.setUserId(ext);
        }else {
            UpSdkData.setUserId(uuid);
        }
    }

    /**
     * History and cache are cleared and the page blanked before the view is destroyed, and the
     * field is set to null so later calls such as toJsSaveLogin stop early. pauseTimers affects
     * every WebView in the process.
     */
    public void destroyWebView() {
        if (myWebview != null) {
            myWebview.clearHistory();
            myWebview.clearCache(true);
            myWebview.loadUrl("about:blank");
            myWebview.freeMemory();
            myWebview.pauseTimers();
            myWebview.destroy();
            myWebview = null;
        }
        payWebview.destroy();
    }

    private void getIMEI() {
        // The permission is checked again, since this also runs when the result did not grant it.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    imei = tm.getDeviceId();
                } else {
                    // From Lollipop on, getImei is called by reflection. Any failure, including a
                    // missing method, leaves imei empty and nothing is saved.
                    Method method = tm.getClass().getMethod("getImei");
                    imei = (String) method.invoke(tm);
                }
                Preferences.getPrefer().putString("IMEI",imei);
            } catch (Exception e) {
                imei = "";
            }
        } else {
            updateReq(732);
            imei = "";
        }
        // The SDKs are initialized again and the device info is sent again, so these reports carry
        // the IMEI that was just read.
        initSdks();
        updateGGInfo();
    }

    @Override
    public void savePath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)){
            return;
        }
        // The media-scan broadcast makes the saved image show in the gallery. An empty path skips
        // both it and the toast.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
        ToastUtils.showSafely("账号密码已截屏保存到相册!");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground and background transitions are reported as 781 and 782.
        updateReq(781);
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateReq(782);
    }
}
