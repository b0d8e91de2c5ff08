/*
 * Declares empty static hooks that subclasses hide with their own versions. Static calls bind at
 * compile time, so UpSdkData.sdkInit resolves here and does nothing, because UpSdkData does not
 * declare it.
 */
package com.ralvenor.huanling.utils;

import android.app.Application;
import android.content.Context;

public class SDKBase {
    public static void setUserId(String s) {
    }

    public static void setOaId(String s) {
    }

    public static void setPermission() {
    }

    public static void setPrivacyStatus() {
    }

    public static void onRegister(String account) {

    }

    public static void onLogin(String account) {

    }

    public static void onPay(String OrderId, int amount) {

    }

    public static void sdkInit(Application application) {

    }

    public static void BuglyInit(Context context) {

    }

    public static void touTiaoInit(Context context){

    }
}
