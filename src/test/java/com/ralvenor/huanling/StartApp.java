package com.ralvenor.huanling;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The start, as the host does it: the server stand-in comes up, Robolectric creates MyApplication
 * and the launcher activity that the manifest names, and what the app did is printed.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        launch();
        // The dialog and the 751 request both come after launch returns, so the test waits for
        // both before printing.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && !received("button_id=751").isEmpty();
            }
        });
        System.out.println("Launcher: " + activity.getClass().getName());
        System.out.println("Game URL: " + lastUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.tv_sprint_content)).getText());
        System.out.println("Requests the server received:");
        for (String request : server.received) {
            System.out.println("  " + request);
        }
    }
}
