package com.ralvenor.huanling.utils;

import android.widget.Toast;

import com.ralvenor.huanling.application.MyApplication;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 任意线程可调用
     */
    public static void showSafely(final String text) {
        MyApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                show(text);
            }
        });
    }
}
