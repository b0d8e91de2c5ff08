package com.ralvenor.huanling.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 全屏窗口不随软键盘缩小: 把内容的子View高度调整为可见区域的高度
 */
public class AndroidBug5497Workaround2 {

    private final View childOfContent;

    private AndroidBug5497Workaround2(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
    }

    public static AndroidBug5497Workaround2 getInstance(Activity activity) {
        return new AndroidBug5497Workaround2(activity);
    }

    public void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(visible);
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        if (params.height != visible.height()) {
            params.height = visible.height();
            childOfContent.requestLayout();
        }
    }
}
