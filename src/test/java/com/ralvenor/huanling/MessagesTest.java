/*
 * Tests how the app reacts to page messages under Robolectric. Each test calls launch(), feeds
 * JSON messages or URLs through fromPage, and checks the visible results: toasts, the clipboard,
 * stored preferences, files in the public DCIM directory and URLs loaded into the web views. It
 * also checks the requests whose text received and awaitRequest match, by their button_id values
 * or paths. WeChat's replies are built by weChatAnswers, which sends a SendAuth.Resp through the
 * SDK's MMessageActV2 and runs the resulting intent through WXEntryActivity. Where a count must
 * not grow, the test sleeps 300 ms before counting, so later requests have time to show up.
 */
package com.ralvenor.huanling;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kewx.jswf.wxapi.WXEntryActivity;
import com.ralvenor.huanling.activity.BaseActivity;
import com.ralvenor.huanling.utils.Preferences;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {

    @Test
    public void wxLoginWithoutWeChatSaysSoAndFastRepeatTapsAreDropped() throws Exception {
        launch();
        // No com.tencent.mm package is installed in this test, unlike the next one, so the first
        // wxLogin gets the not-installed toast instead of starting an activity.
        fromPage("{\"type\":\"wxLogin\"}");
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // This gives three inputs in quick succession (two wxLogin messages and the
        // open.weixin.qq.com URL), which must yield exactly two requests with button_id=762.
        fromPage("{\"type\":\"wxLogin\"}");
        fromPage("https://open.weixin.qq.com/connect");
        awaitRequest("button_id=762");
        // Without this wait the count could be taken before a third request is recorded, and the
        // assertion would prove nothing about dropped taps.
        Thread.sleep(300);
        assertEquals("the fast repeat tap sends nothing", 2, received("button_id=762").size());
    }

    @Test
    public void wxLoginAsksWeChatAndItsAnswerReachesThePage() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a PackageInfo under com.tencent.mm with the shadow package manager is what
        // makes WeChat count as installed here.
        shadowOf(app().getPackageManager()).installPackage(weChat);
        launch();
        fromPage("{\"type\":\"wxLogin\"}");
        // getNextStartedActivity takes the oldest recorded intent off the shadow's queue, and
        // weChatAnswers takes the next one, so these calls must stay in this order.
        Intent toWeChat = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // An ERR_OK answer carrying CODE1 must reach the page as wxLoginCallBack with the code as
        // a quoted string, and must also send button_id=764.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "CODE1");
        assertEquals("javascript:wxLoginCallBack(\"CODE1\")", lastUrl());
        awaitRequest("button_id=764");

        // After an actionReport of type "4", the next ERR_OK answer goes to wxBindCallBack
        // instead, as the code followed by a space and a fixed second value, and sends
        // button_id=768.
        fromPage("{\"type\":\"actionReport\",\"param\":{\"type\":\"4\"}}");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "CODE2");
        assertEquals("javascript:wxBindCallBack(\"CODE2 wx0000000000000000\")", lastUrl());
        awaitRequest("button_id=768");

        // Together the three failure codes must produce 765, 766 and 767; the test does not pin
        // which code gives which id.
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        weChatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED, null);
        awaitRequest("button_id=765");
        awaitRequest("button_id=766");
        awaitRequest("button_id=767");
    }

    @Test
    public void reportsReachTheServerOncePerOrderAndNotUnderOne() throws Exception {
        launch();
        fromPage("{\"type\":\"actionLogin\",\"param\":\"u1\"}");
        fromPage("{\"type\":\"actionRegister\",\"param\":\"u1\"}");
        // There are four purchase-like inputs: order-1 twice, order-0 at price 0 and order-2
        // through a type "3" report. The test allows only two 773 requests from them, so the
        // repeated order and the zero-price order must send nothing.
        fromPage("{\"type\":\"actionPay\",\"param\":{\"data\":\"order-1\",\"price\":6}}");
        fromPage("{\"type\":\"actionPay\",\"param\":{\"data\":\"order-1\",\"price\":6}}");
        fromPage("{\"type\":\"actionPay\",\"param\":{\"data\":\"order-0\",\"price\":0}}");
        fromPage("{\"type\":\"actionReport\",\"param\":{\"type\":\"3\",\"data\":\"order-2\",\"price\":30}}");
        fromPage("{\"type\":\"actionReport\",\"param\":{\"type\":\"1\",\"data\":\"u2\"}}");
        fromPage("{\"type\":\"actionReport\",\"param\":{\"type\":\"2\",\"data\":\"u2\"}}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The exact equality means a count that has already passed two never satisfies the
                // wait.
                return received("button_id=772").size() == 2 && received("button_id=771").size() == 2
                        && received("button_id=773").size() == 2;
            }
        });
        // This gives a late third 773 request time to arrive before the count is repeated.
        Thread.sleep(300);
        assertEquals(2, received("button_id=773").size());
    }

    @Test
    public void loginDataClipboardAndToast() throws Exception {
        launch();
        // The param is itself a JSON string inside the message, hence the double escaping; it must
        // be stored as is under LOGIN_DATA.
        fromPage("{\"type\":\"actionLoginData\",\"param\":\"{\\\"token\\\":\\\"t\\\"}\"}");
        assertEquals("{\"token\":\"t\"}", Preferences.getPrefer().getString("LOGIN_DATA", ""));
        // actionCopy must put its param text on the primary clip.
        fromPage("{\"type\":\"actionCopy\",\"param\":\"QQ 12345\"}");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QQ 12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((com.ralvenor.tzlibrary.View.MyBridgeWebView.JsBridge) shadowOf((WebView) gameView())
                .getJavascriptInterface("android")).toast("hello");
        // JsBridge.toast is called directly on the interface registered as "android", as page
        // script would call it. The latest toast is read only after idle().
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenShotAsksForStorageThenSavesToTheGallery() throws Exception {
        launch();
        // Without WRITE_EXTERNAL_STORAGE, a screenshot message requests permissions with
        // BaseActivity.REQUEST_CODE_PERMISSIONS_REQUEST and saves nothing.
        fromPage("{\"type\":\"actionScreenShot\"}");
        assertEquals(BaseActivity.REQUEST_CODE_PERMISSIONS_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, gallery().length);

        // Once the shadow grants the permission, the same message must save exactly one file under
        // DCIM and show the saved toast.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fromPage("{\"type\":\"actionScreenShot\"}");
        assertEquals(1, gallery().length);
        assertEquals("截图已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAccountWritesThePictureToTheGallery() throws Exception {
        launch();
        fromPage("{\"type\":\"saveAccount\",\"param\":{\"acc\":\"player1\",\"pwd\":\"secret\"}}");
        // The test waits for the confirmation toast rather than counting files at once, because
        // the picture may not be saved yet when fromPage returns.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "账号密码已截屏保存到相册!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, gallery().length);
        Intent scan = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("file://" + gallery()[0].getPath(), scan.getDataString());
    }

    @Test
    public void payLinksGoToThePayView() throws Exception {
        launch();
        WebView pay = activity.findViewById(R.id.pay_webview);
        // An actionPayFun message of type "2" and a plain qidian pay URL must both load into
        // pay_webview, not into the game view.
        fromPage("{\"type\":\"actionPayFun\",\"param\":{\"type\":\"2\",\"url\":\"http://pay.example/p?id=1\"}}");
        assertEquals("http://pay.example/p?id=1", shadowOf(pay).getLastLoadedUrl());
        fromPage("https://admin.qidian.qq.com/pay");
        assertEquals("https://admin.qidian.qq.com/pay", shadowOf(pay).getLastLoadedUrl());

        WebViewClient client = shadowOf(pay).getWebViewClient();
        assertTrue(!client.shouldOverrideUrlLoading(pay, "https://pay.example/next"));
        shadowOf(app()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(pay, "weixin://wap/pay?prepayid=1"));
        assertEquals("未安装对应的支付应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAndDownloadFetchesTheListOnceAndTheGameViewServesIt() throws Exception {
        launch();
        // A reportRoleInfo with is_reg 1 starts a resource download, which ends by setting
        // DOWN_RESOURCES to true.
        fromPage("{\"type\":\"reportRoleInfo\",\"param\":{\"is_reg\":1}}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Preferences.getPrefer().getBoolean("DOWN_RESOURCES", false);
            }
        });
        // The downloaded files sit under filesDir/res, and their bytes must equal the test
        // resources under www/huanling that the server serves.
        File script = new File(app().getFilesDir(), "res/main.js");
        byte[] served = Files.readAllBytes(new File("src/test/resources/www/huanling/res/main.js").toPath());
        assertArrayEquals(served, Files.readAllBytes(script.toPath()));
        assertTrue(new File(app().getFilesDir(), "res/logo.png").isFile());
        assertEquals(1, received("GET /huanling/res/main.js").size());

        // The game view's client serves a downloaded file from local storage even though the URL
        // has a ?v=2 query. A file that was not downloaded gives null, so the WebView fetches it
        // normally.
        WebViewClient client = shadowOf((WebView) gameView()).getWebViewClient();
        WebResourceResponse response = client.shouldInterceptRequest(gameView(), request("https://h5.game.example/huanling/res/main.js?v=2"));
        byte[] read = new byte[served.length];
        assertEquals(served.length, response.getData().read(read));
        assertArrayEquals(served, read);
        assertNull(client.shouldInterceptRequest(gameView(), request("https://h5.game.example/huanling/res/other.js")));

        // Launching again with DOWN_RESOURCES already set must not fetch again; the sleep gives a
        // second GET time to appear.
        launch();
        fromPage("{\"type\":\"reportRoleInfo\",\"param\":{\"is_reg\":1}}");
        Thread.sleep(300);
        assertEquals("downloaded once", 1, received("GET /huanling/res/main.js").size());
    }

    /**
     * Delivers a WeChat reply to this app's WXEntryActivity as the SDK would. The response is
     * written into a Bundle and sent by MMessageActV2, and the started intent is taken from the
     * shadow and given the wx_token_key extra. That intent then builds the entry activity, which
     * must be finishing once setup returns, and idle() runs before the caller's checks.
     */
    private void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app(), args);
        // putExtra returns the same Intent, so answer is the started intent with the extra added.
        Intent answer = shadowOf(app()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        idle();
    }

    /**
     * Builds a request for shouldInterceptRequest in which only the URL varies: a GET, not for the
     * main frame, with no redirect, no gesture and null headers.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static File[] gallery() {
        // listFiles gives null when DCIM does not exist yet, for example before anything is saved;
        // the empty array keeps the length checks at 0 in that case.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        return files == null ? new File[0] : files;
    }
}
