package com.ralvenor.huanling.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralvenor.huanling.R;

/**
 * 隐私协议弹窗
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
    }
}
