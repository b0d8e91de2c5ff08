/*
 * Forwards account, login and payment events to the AppLog reporter and also records each one as a
 * numeric code through WebViewActivity.updateReq. Its static methods hide the empty ones of
 * SDKBase, so callers must name UpSdkData to reach these versions. touTiaoInit configures AppLog
 * with the Constants channel, so Constants must already be loaded.
 */
package com.ralvenor.huanling.application;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralvenor.huanling.activity.WebViewActivity;
import com.ralvenor.huanling.utils.Preferences;
import com.ralvenor.huanling.utils.SDKBase;

import java.util.ArrayList;

public class UpSdkData extends SDKBase {

	/**
	 * Order ids already reported in this process; the list lives only in memory and starts empty
	 * after a restart.
	 */
	private static ArrayList<String> orderIdList = new ArrayList<>();

	/**
	 * 注册
	 */
	public static void onRegister(String account) {
		GameReportHelper.onEventRegister("accountId:" + account, true);
		WebViewActivity.updateReq(771);
	}

	/**
	 * 登录
	 */
	public static void onLogin(String account) {
		GameReportHelper.onEventLogin("accountId:" + account, true);
		WebViewActivity.updateReq(772);
	}

	/**
	 * 充值
	 */
	public static void onPay(String OrderId, int amount) {
		// Amounts below 1 are ignored and never reported.
		if (amount < 1) {
			return;
		}

		if (orderIdList == null) {
			orderIdList = new ArrayList<>();
		}

		// A repeated order id returns early, so each purchase is reported at most once per
		// process.
		if (!orderIdList.contains(OrderId)) {
			orderIdList.add(OrderId);

		}else{
			return;
		}
		GameReportHelper.onEventPurchase("tz", "t", "014", 1, "wechat", "¥", true, amount);
		WebViewActivity.updateReq(773);
	}

	public static void BuglyInit(Context context){
		WebViewActivity.updateReq(700);
		CrashReport.initCrashReport(context, Constants.BUGLY_APPID, false);
	}

	public static void touTiaoInit(Context context){
		// When manualActivate returns true, the rest of the setup is skipped.
		if (AppLog.manualActivate()) {
			return;
		}
		InitConfig config = new InitConfig(String.valueOf(Constants.TOUTIAO_APP_ID), Constants.CHANNEL_ID);
		config.setUriConfig(0);
		config.setEnablePlay(true);
		config.setAbEnable(false);
		config.setAutoStart(true);

		AppLog.init(context, config);
		WebViewActivity.updateReq(733);
		if(AppLog.hasStarted()){
			Logger.i("打包数据确认1-->头条初始化完成");
			Logger.i("打包数据确认1-->头条初始化APP_ID:" + Constants.TOUTIAO_APP_ID);
			Logger.i("打包数据确认1-->头条初始化CHANNEL_ID:" + Constants.CHANNEL_ID);
		}


		AppLog.setOaidObserver(new IOaidObserver() {
			@Override
			public void onOaidLoaded(IOaidObserver.Oaid oaid) {
				// use oaid
				String oaidId = oaid.id;
				// Empty OAIDs are skipped, so a stored value is never replaced by a blank one.
				if(TextUtils.isEmpty(oaidId)){
					return;
				}
				Preferences.getPrefer().putString("OAID_TWO",oaidId);
			}
		});


	}
}
