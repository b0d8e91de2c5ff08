package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 边玩边下的资源列表: assets/resources.txt, 每行一个相对于游戏地址的路径
 */
public class ImgValues {

    private static volatile List<String> resources = Collections.emptyList();

    public static void readAssetsTxt(Context context) {
        List<String> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("resources.txt"), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    list.add(line.trim());
                }
            }
        } catch (IOException e) {
            Log.e("ImgValues", "resources.txt", e);
        }
        resources = Collections.unmodifiableList(list);
    }

    public static List<String> getResources() {
        return resources;
    }
}
