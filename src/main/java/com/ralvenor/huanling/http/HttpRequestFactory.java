/*
 * Builds the app's report and config requests, each tagged with Constants.APP_ID and CHANNEL_ID as
 * they are when the method is called. Every method creates a fresh HttpRequest, chains a path and
 * its params, and calls execute. Results reach the caller through the given callback or, for
 * gameConfig, through IHttpListener. The synchronized methods share the class lock while they
 * build a request.
 */
package com.ralvenor.huanling.http;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.utils.SystemUtil;

import org.json.JSONObject;

public class HttpRequestFactory {

	public static final String baseUrl = "https://sdk.gameservice.example";

	/**
	 * 广告数据上报-->1 头条上报
	 */
	public static synchronized void upGGData(String imei, String android_id, String oaid_two, String oaid, String mac , String uuid, String ua) {
		// This failure override only calls super, so errors from this report reach no caller.
		new HttpRequest(new HttpRequestCallback() {
			@Override
			public void onFailure(String errorMsg) {
				super.onFailure(errorMsg);
			}
		}).post("/v1/log/tt")
				.param("imei",imei)
				.param("idfa","")
				.param("android_id",android_id)
				.param("oaid_two",oaid_two)
				.param("oaid",oaid)
				.param("mac",mac)
				.param("ua",ua)
				.param("uuid",uuid)
				.param("os",0)
				.param("game_id", Constants.APP_ID)
				.param("channel_id", Constants.CHANNEL_ID)
				.param("ip","")
				.param("phone_model",(SystemUtil.getSystemModel()))
				.showLoading(false)
				.setHaveResult(true)
				.setResultRule(false)
				.execute();
	}

	/**
	 * 记录数据上报
	 */
	public static synchronized void updateReq(String uuid, String ext, int id, HttpRequestCallback returnCallback) {
		// The time param is sent as epoch milliseconds.
		Logger.i("埋点-->"+uuid +"   "+ext  +"    "+id );
		new HttpRequest(returnCallback).post("/v1/log/button/click")
				.param("app_id", Constants.APP_ID)
				.param("uuid", uuid)
				.param("user_id", 0)
				.param("channel_id", Constants.CHANNEL_ID)
				.param("button_id", id)
				.param("ext", ext)
				.param("time", System.currentTimeMillis())
				.showLoading(false)
				.setHaveResult(false)
				.execute();
	}

	/**
	 * 游戏配置
	 */
	public static synchronized void gameConfig(IHttpListener listener) {
		new HttpRequest(new HttpRequestCallback() {
			@Override
			public void onSuccess(boolean haveResult, String msg, JSONObject result) {
				super.onSuccess(haveResult, msg, result);
				// optInt gives -1 when status is missing, which falls into the httpFail branch, as
				// do any non-200 status and missing data.
				int status = result.optInt("status", -1);
				String msg2 = result.optString("msg", "");
				JSONObject data = result.optJSONObject("data");
				if (status == 200 && null != data) {
					// data
					//渠道
					JSONObject channel_info = data.optJSONObject("channel_info");
					// For a missing key, optString returns "" and optInt returns 0.
					String privacyUrl = channel_info.optString("privacy_agreement_url");
					String registerUrl = channel_info.optString("register_agreement_url");
					int shouquanOpen = channel_info.optInt("shouquan_open");
					listener.httpSuccess(shouquanOpen, privacyUrl, registerUrl);
				} else {
					listener.httpFail(status, msg2);
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				super.onFailure(errorMsg);
				// Transport failures report state 0, which the listener can tell apart from server
				// status codes and the -1 default.
				listener.httpFail(0, errorMsg);
			}
		}).get("/v1/api/config" + "?channel_id=" + Constants.CHANNEL_ID + "&app_id=" + Constants.APP_ID)
				.showLoading(false)
				.setHaveResult(true)
				.setResultRule(false)
				.execute();
	}

	/**
	 * 更新上传信息
	 */
	public static void updateInfo(String imei, String ext,String clientOnlyId, HttpRequestCallback callback) {
		// A null or empty imei is sent as "".
		if (TextUtils.isEmpty(imei)) {
			imei = "";
		}

		new HttpRequest(callback)
				.post("/v1/log/button/ext_info")
				.param("game_id", Constants.APP_ID)
				.param("channel_id", Constants.CHANNEL_ID)
				.param("ext", ext)
				.param("imei", imei)
				.param("client_only", clientOnlyId)
				.showLoading(false)
				.setHaveResult(false)
				.execute();
	}

	/**
	 * Receives the result of gameConfig: httpSuccess carries shouquan_open as its state, and
	 * httpFail carries the server status or 0.
	 */
	public interface IHttpListener {
		void httpSuccess(int state, String privacyUrl, String registerUrl);

		void httpFail(int state, String msg);
	}
}
