package com.ralvenor.tzlibrary.View;

/**
 * 支付页面的回调
 */
public interface IMyWebViewListener {

    void ToastListener(String message);
}
