package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvenor.tzlibrary.utils.ImgValues;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * 游戏页面: 页面通过 window.android.postMessage / log / toast 发消息,
 * 已下载(边玩边下)的资源从本地副本返回
 */
public class MyBridgeWebView extends WebView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IMyBridgeWebViewListener listener;

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.loadFinish(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.loadErrorListener(description);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String path = request.getUrl().getPath();
                for (String res : ImgValues.getResources()) {
                    if (path == null || !path.endsWith("/" + res)) {
                        continue;
                    }
                    File file = new File(getContext().getFilesDir(), res);
                    if (file.isFile()) {
                        try {
                            return new WebResourceResponse(URLConnection.guessContentTypeFromName(res), null, new FileInputStream(file));
                        } catch (FileNotFoundException e) {
                            break;
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        addJavascriptInterface(new JsBridge(), "android");
    }

    public void setiMyBridgeWebViewListener(IMyBridgeWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * 页面的音乐控制
     */
    public void stopMusic() {
        loadUrl("javascript:stopMusic()");
    }

    public void resumeMusic() {
        loadUrl("javascript:resumeMusic()");
    }

    /**
     * 页面调用的接口, 在主线程转给listener
     */
    public class JsBridge {

        @JavascriptInterface
        public void postMessage(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.DataListener(message);
                    }
                }
            });
        }

        @JavascriptInterface
        public void log(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.LogListener(message);
                    }
                }
            });
        }

        @JavascriptInterface
        public void toast(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.ToastListener(message);
                    }
                }
            });
        }
    }
}
