package com.ralvenor.huanling.http;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.utils.Preferences;
import com.ralvenor.tzlibrary.utils.ImgValues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 边玩边下: 把资源列表里的文件从游戏地址下载到应用目录, 全部完成后记下DOWN_RESOURCES
 */
public class DownImg {

    public static void downloadFile(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String host = Constants.WEB_GAME_URL.substring(0, Constants.WEB_GAME_URL.lastIndexOf('/') + 1);
                try {
                    for (String path : ImgValues.getResources()) {
                        File file = new File(context.getFilesDir(), path);
                        if (!file.isFile()) {
                            download(host + path, file);
                        }
                    }
                    Preferences.getPrefer().edit().putBoolean("DOWN_RESOURCES", true).commit();
                    Logger.i("边玩边下，下载完成");
                } catch (IOException e) {
                    Logger.e("边玩边下，下载失败-->" + e);
                }
            }
        }).start();
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " " + connection.getResponseCode());
            }
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            HttpRequest.copy(connection.getInputStream(), new FileOutputStream(part));
            if (!part.renameTo(file)) {
                throw new IOException("rename " + part);
            }
        } finally {
            connection.disconnect();
        }
    }
}
