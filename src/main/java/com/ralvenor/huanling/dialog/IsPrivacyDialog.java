package com.ralvenor.huanling.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralvenor.huanling.R;

/**
 * 拒绝隐私协议后的二次确认弹窗
 */
public class IsPrivacyDialog extends Dialog {

    public IsPrivacyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_is_privacy);
        setCancelable(false);
    }
}
