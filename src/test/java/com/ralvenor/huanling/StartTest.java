/*
 * Tests start-up of the game activity. It covers the game URL and its query parameters and the
 * requests sent on launch. It covers the splash and error panels of the game view and the privacy
 * dialog with its links, refusal path and the permission request that follows agreement. It also
 * covers the channel id taken from the clipboard, the IMEI read once phone state is granted, and
 * what pause, resume, back and layout changes do to the view and system bars. awaitDialog and
 * awaitPermissionRequest poll through await until the shadows record a dialog or a permission
 * request.
 */
package com.ralvenor.huanling;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvenor.huanling.activity.BaseActivity;
import com.ralvenor.huanling.activity.PrivacyPolicyActivity;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.application.MyApplication;
import com.ralvenor.huanling.utils.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void startLoadsTheGameWithItsParametersAndGivesBackTheLogin() throws Exception {
        // LOGIN_DATA stored before launch is what the page gets back through getLoginDataCallBack
        // once loading finishes.
        Preferences.getPrefer().putString("LOGIN_DATA", "{\"acc\":\"a\"}");
        launch();
        Uri url = Uri.parse(lastUrl());
        assertEquals("h5.game.example", url.getHost());
        assertEquals("android", url.getQueryParameter("platform"));
        assertEquals("672", url.getQueryParameter("app_id"));
        assertEquals("1000", url.getQueryParameter("channel_id"));
        assertEquals("0", url.getQueryParameter("notch_height"));
        // uuid must equal the static BaseActivity.ext and must not be empty.
        assertEquals(BaseActivity.ext, url.getQueryParameter("uuid"));
        assertFalse(url.getQueryParameter("uuid").isEmpty());
        // Robolectric reports "robolectric" as the device model, so this is the model passed
        // through unchanged.
        assertEquals("robolectric", url.getQueryParameter("phone_model"));
        // For these four parameters only their presence is checked, not their values.
        assertTrue(url.getQueryParameterNames().containsAll(java.util.Arrays.asList("bottom_height", "sys_ver", "tz_kefu_qq", "cpu_name")));
        awaitRequest("button_id=751");
        awaitRequest("POST /v1/log/tt");
        awaitRequest("POST /v1/log/button/ext_info");

        View splash = activity.findViewById(R.id.web_splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash stays visible until onPageFinished, which the test calls on the client
        // itself. That same call hands the stored login data to the page, escaped as a JavaScript
        // string literal, and sends button_id=752.
        shadowOf((WebView) gameView()).getWebViewClient().onPageFinished(gameView(), lastUrl());
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals("javascript:getLoginDataCallBack(\"{\\\"acc\\\":\\\"a\\\"}\")", lastUrl());
        awaitRequest("button_id=752");
    }

    @Test
    public void aChannelCopiedToTheClipboardWinsOverTheSetting() throws Exception {
        // Clearing preferences first means no channel saved by an earlier start takes precedence
        // over the clipboard.
        Preferences.getPrefer().edit().clear().commit();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip of the form xmsy_cps:<id> sets Constants.CHANNEL_ID when MyApplication.onCreate
        // runs. Here 777 wins over the default 1000 and ends up as channel_id in the game URL.
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "xmsy_cps:777"));
        ((MyApplication) app()).onCreate();
        assertEquals("777", Constants.CHANNEL_ID);
        launch();
        assertEquals("777", Uri.parse(lastUrl()).getQueryParameter("channel_id"));

        // Preferences are not cleared here, and a new clip with 888 still leaves 777, so once an
        // id has been taken it is kept.
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "xmsy_cps:888"));
        ((MyApplication) app()).onCreate();
        assertEquals("the first copied id is kept", "777", Constants.CHANNEL_ID);

        // After preferences are cleared, a clip without the prefix leaves the default 1000.
        Preferences.getPrefer().edit().clear().commit();
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "hello"));
        ((MyApplication) app()).onCreate();
        assertEquals("1000", Constants.CHANNEL_ID);
    }

    @Test
    public void privacyDialogLinksAgreeAndPermissions() throws Exception {
        launch();
        final Dialog dialog = awaitDialog();
        TextView text = dialog.findViewById(R.id.tv_sprint_content);
        Spanned spanned = (Spanned) text.getText();
        String key1 = app().getString(R.string.privacy_tips_key1);
        int start = spanned.toString().indexOf(key1);
        // The privacy_tips_key1 phrase in the dialog text must carry a ForegroundColorSpan in
        // colorBlue.
        ForegroundColorSpan[] colours = spanned.getSpans(start, start + key1.length(), ForegroundColorSpan.class);
        assertEquals(app().getResources().getColor(R.color.colorBlue), colours[0].getForegroundColor());
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected. The first opens PrivacyPolicyActivity with the
        // privacy URL and the second with the register URL.
        assertEquals(2, links.length);
        links[0].onClick(text);
        assertPolicyStarted("http://pt.game.example/privacy.html");
        links[1].onClick(text);
        assertPolicyStarted("http://pt.game.example/register.html");
        // No permission is requested while the dialog is open.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Agreeing closes the dialog, stores false under isFirstUse in the isFirstUse preferences
        // file, and only then requests READ_PHONE_STATE with request code 1.
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(app().getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).getBoolean("isFirstUse", true));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
    }

    @Test
    public void refusingTwiceClosesTheAppAndAgreeingAgainShowsThePolicy() throws Exception {
        launch();
        Dialog privacy = awaitDialog();
        // Refusing opens a second dialog whose buttons use the is_tv_dialog_ok and is_tv_dialog_no
        // ids; its ok button brings the privacy dialog back.
        privacy.findViewById(R.id.tv_dialog_no).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing() && second != privacy);
        second.findViewById(R.id.is_tv_dialog_ok).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing() && again.findViewById(R.id.tv_dialog_ok) != null);
        assertFalse(activity.isFinishing());

        // Refusing both dialogs in turn finishes the activity, and no permission is requested.
        again.findViewById(R.id.tv_dialog_no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.is_tv_dialog_no).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void withoutTheDialogFlagWithoutTheServerOrOnceAgreedPermissionsComeAtOnce() throws Exception {
        // The first of three ways to skip the dialog is the server returning 0 for this flag. The
        // second is the server being down while the flag is 1. The third is isFirstUse already
        // false. In each case the permission request comes straight away.
        server.setShouquanOpen(0);
        launch();
        awaitPermissionRequest();
        assertNull(ShadowDialog.getLatestDialog());

        server.setShouquanOpen(1);
        server.stop();
        try {
            launch();
            awaitPermissionRequest();
        } finally {
            startServer();
        }
        assertNull(ShadowDialog.getLatestDialog());

        app().getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
        launch();
        awaitPermissionRequest();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void grantedPhoneStateReadsTheImeiAndReportsAgain() throws Exception {
        // The IMEI is set on the shadow TelephonyManager and the permission is granted before
        // launch. Delivering a granted result (0 is PERMISSION_GRANTED) for request code 1 must
        // then store the IMEI and send it as the imei parameter.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        assertEquals("860000000000001", Preferences.getPrefer().getString("IMEI", ""));
        awaitRequest("button_id=730");
        awaitRequest("imei=860000000000001&idfa");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly two button_id=733 requests are expected, one more than a start without
                // the grant would need by the test's account.
                return received("button_id=733").size() == 2;
            }
        });
    }

    @Test
    public void lostConnectionShowsTheErrorPanelAndItsTextReloads() throws Exception {
        launch();
        View panel = activity.findViewById(R.id.web_error_ll);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP in both calls, so the panel follows the
        // description. ERR_NAME_NOT_RESOLVED leaves it INVISIBLE, while ERR_INTERNET_DISCONNECTED
        // shows it.
        shadowOf((WebView) gameView()).getWebViewClient().onReceivedError(gameView(), -2, "net::ERR_NAME_NOT_RESOLVED", lastUrl());
        assertEquals(View.INVISIBLE, panel.getVisibility());
        shadowOf((WebView) gameView()).getWebViewClient().onReceivedError(gameView(), -2, "net::ERR_INTERNET_DISCONNECTED", lastUrl());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Clicking the error text hides the panel, shows the splash again and reloads the game
        // view exactly once.
        activity.findViewById(R.id.web_error_text).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_splash).getVisibility());
        assertEquals(1, shadowOf((WebView) gameView()).getReloadInvocations());
    }

    @Test
    public void lifeCycleControlsTheMusicAndTheBars() throws Exception {
        launch();
        WebView view = gameView();
        // Pausing loads stopMusic() into the page and sends button_id=782.
        controller.pause();
        assertEquals("javascript:stopMusic()", shadowOf(view).getLastLoadedUrl());
        awaitRequest("button_id=782");
        // The test clears the UI flags before resuming, so the HIDE_NAVIGATION check proves that
        // resume sets them again.
        view.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        controller.resume();
        assertEquals("javascript:resumeMusic()", shadowOf(view).getLastLoadedUrl());
        assertTrue((view.getRootView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Back is swallowed: the activity does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
        // After destroy, about:blank is the last URL loaded into the game view.
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void softKeyboardShowsTheBarsAndFitsTheContent() throws Exception {
        launch();
        View root = activity.getWindow().getDecorView();
        View child = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int fullHeight = root.getHeight();
        // Laying the decor view out at twice its height and dispatching a global layout is how
        // this test brings up the keyboard. The bars must then show (HIDE_NAVIGATION cleared) and
        // the first content child must be fixed at the original height.
        root.layout(0, 0, root.getWidth(), fullHeight * 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, root.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertEquals(fullHeight, child.getLayoutParams().height);

        // Back at the original height, the next global layout hides the navigation bar again.
        root.layout(0, 0, root.getWidth(), fullHeight);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue((root.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    private Dialog awaitDialog() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private void awaitPermissionRequest() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).getLastRequestedPermission() != null;
            }
        });
    }

    private void assertPolicyStarted(String url) {
        // This takes the next started intent off the shadow's queue, so each call must follow its
        // link click in the same order.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
    }
}
