// Stand-in for the ad-conversion SDK's logging: to android.util.Log.
package com.qq.gdt.action.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "GDTAction";

    public static void log(String tag, String format, Object... args) {
        Log.d(TAG, tag + ": " + String.format(format, args));
    }

    public static void logMessage(String message) {
        Log.w(TAG, message);
    }
}
