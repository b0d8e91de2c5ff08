package com.ralvenor.huanling.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.ralvenor.huanling.activity.BaseActivity;

/**
 * 截屏保存到相册
 */
public class ScreenShotUtils {

    /**
     * 有存储权限时截屏保存, 否则申请权限
     */
    public static void shotPermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    BaseActivity.REQUEST_CODE_PERMISSIONS_REQUEST);
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        if (SystemUtil.saveBitmap(bitmap) != null) {
            ToastUtils.show("截图已保存到相册");
        } else {
            ToastUtils.show("截图保存失败");
        }
    }
}
