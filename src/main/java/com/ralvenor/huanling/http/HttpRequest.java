package com.ralvenor.huanling.http;

import com.ralvenor.huanling.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 对HttpRequestFactory.baseUrl的请求: 在子线程发送, 在主线程回调
 */
public class HttpRequest {

    private final HttpRequestCallback callback;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String method = "GET";
    private String path = "";
    private boolean showLoading = true;
    private boolean haveResult = true;
    private boolean resultRule = true;

    public HttpRequest(HttpRequestCallback callback) {
        this.callback = callback;
    }

    public HttpRequest get(String path) {
        this.method = "GET";
        this.path = path;
        return this;
    }

    public HttpRequest post(String path) {
        this.method = "POST";
        this.path = path;
        return this;
    }

    public HttpRequest param(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /**
     * 是否显示加载框 (本应用不显示)
     */
    public HttpRequest showLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    /**
     * 返回是否为JSON结果
     */
    public HttpRequest setHaveResult(boolean haveResult) {
        this.haveResult = haveResult;
        return this;
    }

    /**
     * true: status不为200时回调onFailure; false: 所有JSON结果回调onSuccess
     */
    public HttpRequest setResultRule(boolean resultRule) {
        this.resultRule = resultRule;
        return this;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = send();
                    final JSONObject result = haveResult ? new JSONObject(body) : null;
                    if (result != null && resultRule && result.optInt("status", -1) != 200) {
                        answerFailure(result.optString("msg", body));
                        return;
                    }
                    if (callback != null) {
                        MyApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(haveResult, body, result);
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    answerFailure(e.toString());
                }
            }
        }).start();
    }

    private String send() throws IOException {
        String form = form();
        String url = HttpRequestFactory.baseUrl + path;
        if ("GET".equals(method) && !form.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, body);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 读完in写入out, 并关闭两者
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private String form() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private void answerFailure(final String errorMsg) {
        if (callback != null) {
            MyApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(errorMsg);
                }
            });
        }
    }
}
