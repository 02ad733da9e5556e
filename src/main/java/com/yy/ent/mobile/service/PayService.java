/*
 * Requests payment parameters for two payment channels from a server whose base address can be
 * overridden, and passes the parsed fields to the UI as events. Each method sends the amount as a
 * GET parameter and parses the response as JSON nested inside string fields. Parse failures and
 * request errors end the callback without sending any event.
 */
package com.yy.ent.mobile.service;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.util.log.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService extends BaseService {
	private static final String TAG = "PayService";

	public PayService() {

	}

	// 设置 show.pay.address 时改用该地址（本机的接口替身服务器）
	private static String payAddress() {
		// The system property is read on every call, so setting it at runtime affects the next
		// request; when it is unset the built-in default is used.
		return System.getProperty("show.pay.address", "http://test.pay.example/show/");
	}

	public void getPayByWx(double amount) {
		final RequestParam params = new DefaultRequestParam();
		// The amount is sent as Java's double text, so 12.5 becomes "12.5" and 12 becomes "12.0".
		params.add("amount", "" + amount);
		httpGet(payAddress() + "pay/weixinPay.action", params, new ResponseListener<String>() {
			@Override
			public void onResponse(final String json) {
				try {
					JSONObject objData = NBSJSONObjectInstrumentation.init(json);
					// data and payUrl hold JSON text inside string fields, so each level is parsed
					// from a string rather than read as a nested object.
					JSONObject jsonData = NBSJSONObjectInstrumentation.init(objData.getString("data"));
					JSONObject PayData = NBSJSONObjectInstrumentation.init(jsonData.getString("payUrl"));
					String sign = PayData.getString("sign");
					String timestamp = PayData.getString("timestamp");
					String noncestr = PayData.getString("noncestr");
					String partnerid = PayData.getString("partnerid");
					String prepayid = PayData.getString("prepayid");
					// packageStr and packageValue both come from the same "package" key, so they
					// always carry equal values.
					String packageStr = PayData.getString("package");
					String packageValue = PayData.getString("package");
					MLog.info(TAG, "sign="+sign);
					notifyUI("testtest",sign,timestamp,noncestr,partnerid,prepayid,packageStr,packageValue);
				} catch (JSONException e) {

				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(final RequestError error) {

			}
		});
	}

	public void getPayByAli(double amount) {
		final RequestParam params = new DefaultRequestParam();
		params.add("amount", "" + amount);
		httpGet(payAddress() + "pay/zfbPay.action", params, new ResponseListener<String>() {
			@Override
			public void onResponse(final String json) {
				try {
					JSONObject objData = NBSJSONObjectInstrumentation.init(json);
					JSONObject jsonData = NBSJSONObjectInstrumentation.init(objData.getString("data"));
					// Here payUrl is read as a plain string, one level shallower than in
					// getPayByWx.
					String payUrl = jsonData.getString("payUrl");
					MLog.info(TAG, "payUrl="+payUrl);
					notifyUI("testtesttest",payUrl);
				} catch (JSONException e) {

				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(final RequestError error) {

			}
		});
	}

}
