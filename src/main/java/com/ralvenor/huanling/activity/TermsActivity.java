/*
 * Shows a fixed user agreement page in a WebView created in code and placed in the layout's
 * container, with a back button that finishes the activity. Unlike PrivacyPolicyActivity, it takes
 * no address from the intent and sets no WebViewClient.
 */
package com.ralvenor.huanling.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvenor.huanling.R;

public class TermsActivity extends Activity {

    private WebView web_view;
    //返回按钮
    ImageView web_backbtn;
    //webview容器
    private FrameLayout web_view_container;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_terms);

        //完成webview的初始化
            initView();

    }

    /**
     * 完成webview的初始化
     */
    private void initView() {
        web_view_container = findViewById(R.id.web_view_container);
        // 新建webview控件
        web_view = new WebView(getApplicationContext());
        // 参数
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view fills the whole container, and the address loaded next is fixed in the code
        // rather than passed in.
        web_view.setLayoutParams(layoutParams);
        //把web加到容器内
        web_view_container.addView(web_view);
        //加载用户协议网址
        web_view.loadUrl("http://pt.game.example/new_agreement.html");
        //标题的返回按钮
        web_backbtn = findViewById(R.id.web_backbtn);
        web_backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
            // Both fields are used without null checks because onCreate always calls initView,
            // which assigns them. The view is detached from its container before it is destroyed.
            web_view_container.removeAllViews();
            web_view.destroy();
        }
}
