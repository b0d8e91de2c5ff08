package com.ralvenor.huanling.application;

import android.support.v7.app.AppCompatActivity;

/*
 * 渠道Activity的抽象基类,只做标识
 * */
public abstract class ChannelActivity extends AppCompatActivity {

}
