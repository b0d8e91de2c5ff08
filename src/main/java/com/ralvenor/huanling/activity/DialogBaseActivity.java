/*
 * Decides, from a remote game configuration, whether a privacy consent dialog must be shown before
 * subclasses request permissions. onCreate calls HttpRequestFactory.gameConfig. A flag of 1 stores
 * the privacy and registration links and shows the dialog, while any other flag or a failed
 * request calls tzPermissions directly. The dialog appears only while the stored isFirstUse value
 * is true. Accepting clears that value, calls UpSdkData.setPrivacyStatus and then tzPermissions,
 * while declining opens a second dialog that either finishes the activity or shows the consent
 * dialog again. Two phrases in the consent text are links that open PrivacyPolicyActivity with the
 * matching stored link.
 */
package com.ralvenor.huanling.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.ChannelActivity;
import com.ralvenor.huanling.application.UpSdkData;
import com.ralvenor.huanling.dialog.IsPrivacyDialog;
import com.ralvenor.huanling.dialog.PrivacyDialog;
import com.ralvenor.huanling.http.HttpRequestFactory;

public abstract class DialogBaseActivity extends ChannelActivity {

    /**
     * Assigned in showPrivacy and read by the accept button's listener.
     */
    protected SharedPreferences preferences;
    /**
     * Both fields stay empty unless the config answer has flag 1. PrivacyPolicyActivity closes
     * with a toast when it is given an empty link.
     */
    protected String privacy = "";
    protected String register = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //去除window默认背景色 (windowBackground)
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);

        HttpRequestFactory.gameConfig(new HttpRequestFactory.IHttpListener() {
            @Override
            public void httpSuccess(int flag, String privacyUrl, String registerUrl) {
                if (flag == 1) {
                    privacy = privacyUrl;
                    register = registerUrl;
                    showPrivacy();
                } else {
                    tzPermissions();
                }
            }

            @Override
            public void httpFail(int code, String s) {
                tzPermissions();
            }
        });
    }

    /**
     * Subclasses request their permissions here. It is called when the config request fails, when
     * no consent is needed, or once consent is given.
     */
    public abstract void tzPermissions();

    protected void showPrivacy() {

        preferences = getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
        // Once accepted, the dialog never shows again and permissions are asked for at once.
        boolean isFirstUse = preferences.getBoolean("isFirstUse", true);

        if (!isFirstUse) {
            tzPermissions();
            return;
        }

        final PrivacyDialog dialog = new PrivacyDialog(this);
        final TextView tv_dialog_msg = dialog.findViewById(R.id.tv_sprint_content);
        TextView tv_dialog_no = dialog.findViewById(R.id.tv_dialog_no);
        TextView tv_dialog_ok = dialog.findViewById(R.id.tv_dialog_ok);
        dialog.show();

        String content = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);

        // Each key must occur in its tip string: indexOf returns -1 otherwise, and a span cannot
        // start at a negative index. Only the first occurrence of each key is styled and linked.
        // Example: with content "Read A and B" and key1 "A", startkey1 is 5 and the span covers
        // [5, 6).
        int startkey1 = content.indexOf(key1);
        int startkey2 = content.indexOf(key2);
        SpannableString spannableString = new SpannableString(content);

        //设置某文字的前景色
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), startkey1, startkey1 + key1.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), startkey2, startkey2 + key2.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);


        //设置某文字的字体大小
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), startkey1, startkey1 + key1.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        // Passing true to AbsoluteSizeSpan measures 14 in dip, so the linked phrases keep the same
        // size on any screen density.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), startkey2, startkey2 + key2.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        // The listener reads privacy when it is tapped, so it opens whatever link the field holds
        // at that moment.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);     //去掉下划线
            }

            @Override
            public void onClick(@NonNull View widget) {
                //超链接的行为
                Intent intent = new Intent(DialogBaseActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("url",privacy);
                startActivity(intent);
            }
        }, startkey1, startkey1 + key1.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);     //去掉下划线
            }

            @Override
            public void onClick(@NonNull View widget) {
                //超链接的行为
                Intent intent = new Intent(DialogBaseActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("url",register);
                startActivity(intent);
            }
        }, startkey2, startkey2 + key2.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_dialog_msg.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent
        // highlight keeps a tapped phrase from showing a coloured background.
        tv_dialog_msg.setMovementMethod(LinkMovementMethod.getInstance());
        tv_dialog_msg.setText(spannableString);

        //获取屏幕的宽高
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the display width, for example 864 px on a display 1080 px wide.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        dialog.getWindow().setAttributes(lp);

        tv_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isPrivacy();
            }
        });
        tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // commit writes synchronously, so the flag is stored before UpSdkData and
                // tzPermissions run.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstUse", false);
                editor.commit();
                UpSdkData.setPrivacyStatus();


                tzPermissions();
            }
        });
    }

    /**
     * Second-chance dialog shown after a decline. Its key phrase is only coloured, with no click
     * handling and no movement method.
     */
    private void isPrivacy() {
        final IsPrivacyDialog dialog = new IsPrivacyDialog(this);
        TextView is_tv_dialog_msg = dialog.findViewById(R.id.is_tv_sprint_content);
        TextView is_tv_dialog_no = dialog.findViewById(R.id.is_tv_dialog_no);
        TextView is_tv_dialog_ok = dialog.findViewById(R.id.is_tv_dialog_ok);
        dialog.show();

        String content = getResources().getString(R.string.is_privacy_tips);
        String key1 = getResources().getString(R.string.is_privacy_tips_key1);

        int startkey1 = content.indexOf(key1);
        SpannableString spannableString = new SpannableString(content);

        //设置某文字的前景色
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), startkey1, startkey1 + key1.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        is_tv_dialog_msg.setHighlightColor(Color.TRANSPARENT);
        is_tv_dialog_msg.setText(spannableString);

        is_tv_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Refusing twice ends this activity without asking for permissions.
                finish();
            }
        });
        is_tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // isFirstUse is still true here, so showPrivacy builds and shows a fresh consent
                // dialog. The user can loop between the two dialogs until accepting or quitting.
                showPrivacy();
            }
        });
    }
}
