// Stand-in for HumeSDK, which reads a channel written into the installed APK. There is no such
// APK here, so the channel is empty and Constants.init falls back to CPS_ID.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }

    public static String getVersion() {
        return "stand-in";
    }
}
