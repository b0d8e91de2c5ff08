package com.ralvenor.huanling;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the host does it: the server stand-in comes up, Robolectric creates MyApplication
 * and the launcher activity that the manifest names, and what the app did is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer(new File("src/test/resources/www"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(app.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(500);
        shadowOf(app.getMainLooper()).idle();

        System.out.println("Launcher: " + activity.getClass().getName());
        System.out.println("Game URL: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + (dialog == null ? "none"
                : ((TextView) dialog.findViewById(R.id.tv_sprint_content)).getText()));
        System.out.println("Requests the server received:");
        for (String request : server.received) {
            System.out.println("  " + request);
        }
    }
}
