package com.ralvenor.huanling;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ralvenor.huanling.activity.WebViewActivity;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;

import gameserver.GameServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, against the game's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static GameServer server;
    protected ActivityController<? extends Activity> controller;
    protected WebViewActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer(new File("src/test/resources/www"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void forgetRequests() throws Exception {
        // Lets the requests still on their way land first, so that the next test counts its own.
        for (int size = -1; size != server.received.size(); Thread.sleep(500)) {
            size = server.received.size();
        }
        server.received.clear();
        server.setShouquanOpen(1);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity that the manifest names, created and shown, with its game URL loaded. */
    protected WebViewActivity launch() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = (WebViewActivity) controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastUrl() != null;
            }
        });
        return activity;
    }

    protected MyBridgeWebView gameView() {
        return activity.findViewById(R.id.webview);
    }

    protected String lastUrl() {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** A message from the page, through the game view's bridge. */
    protected void fromPage(String message) {
        MyBridgeWebView.JsBridge bridge = (MyBridgeWebView.JsBridge) shadowOf((WebView) gameView()).getJavascriptInterface("android");
        bridge.postMessage(message);
        idle();
    }

    protected List<String> received(String part) {
        List<String> found = new ArrayList<>();
        synchronized (server.received) {
            for (String request : server.received) {
                if (request.contains(part)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds, as the requests and downloads finish. */
    protected void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    protected void awaitRequest(final String part) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received(part).isEmpty();
            }
        });
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
