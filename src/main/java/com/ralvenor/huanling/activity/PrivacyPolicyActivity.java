/*
 * Shows the page whose address arrives in the url extra, using a WebView built in code and added
 * to the layout's container, with a back button that finishes the activity. An empty or missing
 * address shows a toast and finishes without building the view. onDestroy detaches and destroys
 * the WebView when it exists.
 */
package com.ralvenor.huanling.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvenor.huanling.R;

public class PrivacyPolicyActivity extends Activity {

    private WebView web_view;
    //返回按钮
    ImageView web_backbtn;
    //webview容器
    private FrameLayout web_view_container;
    //初始网址
    private String url;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_policy);

        // The address is supplied by the clickable phrases in the privacy dialog.
        url = getIntent().getStringExtra("url");
        //完成webview的初始化
        if(TextUtils.isEmpty(url)){
            // initView never runs on this path, so the fields stay null and the null checks in
            // onDestroy skip the cleanup.
            Toast.makeText(this,"缺少配置链接",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            initView();
        }


    }

    /**
     * 完成webview的初始化
     */
    private void initView() {
        // 容器
        web_view_container = findViewById(R.id.web_view_container);

        // 新建webview控件
        web_view = new WebView(getApplicationContext());
        // 参数
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view fills its container. The plain WebViewClient set next keeps followed links
        // inside this WebView instead of handing them to another app.
        web_view.setLayoutParams(layoutParams);
        // WebView设置
        web_view.setWebViewClient(new WebViewClient());
        //把web加到容器内
        web_view_container.addView(web_view);
        //加载网页
        web_view.loadUrl(url);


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
        if (web_view_container != null) {
            // The WebView is removed from its container before destroy is called on it.
            web_view_container.removeAllViews();
        }
        if (web_view != null) {
            web_view.destroy();
        }
    }
}
