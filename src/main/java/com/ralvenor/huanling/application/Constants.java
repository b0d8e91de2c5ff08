/*
 * Holds the app's shared configuration as mutable static fields that init() fills from the channel
 * SDK and the manifest meta-data. Other classes read these fields afterwards, so init must run
 * before any request uses them.
 */
package com.ralvenor.huanling.application;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.ralvenor.huanling.utils.SystemUtil;

/**
 * 常量管理
 */
public class Constants {

    // 微信APPID
    public static  String WX_APP_ID =  "";

    public static int TOUTIAO_APP_ID = 262750;

    public static  String CHANNEL_ID = "";
    public static  String APP_ID ="";
    public static  String WEB_GAME_URL = "";
    public static  String BUGLY_APPID =  "";
    public static boolean playAndDown = false;

    /**
     * 初始化相关参数
     */
    public static  void init(){
        String channel =HumeSDK.getChannel(MyApplication.getAppContext());
        HumeSDK.getVersion();
        channel = channel.trim();
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing key or any
        // other text yields false.
        playAndDown = Boolean.parseBoolean(SystemUtil.getId(MyApplication.getAppContext(), "playAndDown"));

        BUGLY_APPID = SystemUtil.getId(MyApplication.getAppContext(), "BUGLY_APP_ID");

        WEB_GAME_URL = SystemUtil.getGameUrl(MyApplication.getAppContext());

        // The SDK channel wins when it is non-blank; otherwise the CPS_ID meta-data value becomes
        // the channel.
        if(TextUtils.isEmpty(channel)){
            CHANNEL_ID = SystemUtil.getCpsId(MyApplication.getAppContext());
        }else {
            CHANNEL_ID =channel;
        }
        APP_ID = SystemUtil.getId(MyApplication.getAppContext(), "APP_ID");
        WX_APP_ID = SystemUtil.getId(MyApplication.getAppContext(), "WX_APP_ID");
        Log.i("TZ","channel--------------->"+CHANNEL_ID);
    }

}
