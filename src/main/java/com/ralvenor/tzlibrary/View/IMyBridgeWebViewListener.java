package com.ralvenor.tzlibrary.View;

/**
 * 游戏页面的回调, 都在主线程
 */
public interface IMyBridgeWebViewListener {

    void loadErrorListener(String message);

    void loadFinish(String message);

    void DataListener(String message);

    void LogListener(String message);

    void ToastListener(String message);
}
