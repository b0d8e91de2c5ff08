// Stand-in for the ad-attribution service's AppLog: init keeps the config, after which
// hasStarted answers true; onPause and onResume are logged; nothing is sent.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {

    static final String TAG = "AppLog";

    private static InitConfig config;

    public static boolean manualActivate() {
        return false;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i(TAG, "init aid=" + initConfig.aid + " channel=" + initConfig.channel);
    }

    public static boolean hasStarted() {
        return config != null;
    }

    public static void setOaidObserver(IOaidObserver observer) {
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }
}
