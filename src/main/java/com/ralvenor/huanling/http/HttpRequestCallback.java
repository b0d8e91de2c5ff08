package com.ralvenor.huanling.http;

import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * 请求回调, 在主线程调用
 */
public class HttpRequestCallback {

    public void onSuccess(boolean haveResult, String msg, JSONObject result) {
        Logger.i("http success-->" + msg);
    }

    public void onFailure(String errorMsg) {
        Logger.e("http failure-->" + errorMsg);
    }
}
