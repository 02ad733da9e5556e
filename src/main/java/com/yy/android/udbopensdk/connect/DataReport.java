/*
 * Builds diagnostic reports about the device, the SDK configuration and login or key-exchange
 * state, and posts them to the fixed REPORT_URL on background threads. Report_new joins a
 * "msg={...}" text by hand and posts it as raw bytes whether or not reporting is enabled.
 * jni_report, loginReport and loginReport_alluser run only when UdbConfig.INSTANCE.isReport() is
 * true; each fills a JSONObject and passes its text to httpproxy, which form-encodes it as the
 * field msg. Every send starts a new thread with a new DefaultHttpClient, so callers return at
 * once and never see the response or any failure.
 */
package com.yy.android.udbopensdk.connect;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.UdbConfig;
import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.log.LogUtil;
import com.yy.android.udbopensdk.utils.CommonUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DataReport {
	/**
	 * Log tag used by the sending thread in Report_new.
	 */
	static final String TAG = DataReport.class.getSimpleName();
	/**
	 * Single endpoint for both the raw-body path and the form-encoded path.
	 */
	private static final String REPORT_URL = "https://report.example/err_feedback.php";
	/**
	 * Values go in exactly as given between quotes, and numeric arguments are also written as
	 * quoted strings, such as "linkid":"42".
	 */
	public static void Report_new(
			final String uri,// 接口名字
			long linkid, // 连接ID,
			long sendtime, // 开始连接时间
			long revtime, // 接收到服务器时time（没有则，使用系统1970年到现在的毫秒数）
			String uid, // 用户ID
			String passport, // 用户passport
			String statictype, // 统计类型
			String dtype, // 表示那种解密套餐
			String rescode, // 错误码
			String reason, // 错误信息
			String serverip)// server IP地址
	{
		// Final so the anonymous Runnable below can still read the text after this method has
		// returned.
		final StringBuilder builder = new StringBuilder();
		// The body begins with the literal "msg=" followed by the object text, and is sent as
		// bytes rather than as an encoded form field as in httpproxy.
		builder.append("msg={");
		builder.append("\"platform\":\"");
		builder.append("Android");
		builder.append("\",");

		builder.append("\"deviceid\":\"");
		builder.append(CommonUtils.getImei());
		builder.append("\",");

		builder.append("\"model\":\"");
		builder.append(CommonUtils.getDeviceModel());
		builder.append("\",");

		builder.append("\"screen\":\"");
		builder.append(CommonUtils.getScreenSize(OpenUdbSdk.INSTANCE.getContext()));
		builder.append("\",");

		builder.append("\"board\":\"");
		builder.append(CommonUtils.getDeviceBoard());
		builder.append("\",");

		builder.append("\"cpuabi\":\"");
		builder.append(CommonUtils.getDeviceCPUABI());
		builder.append("\",");

		builder.append("\"kernel\":\"");
		builder.append(CommonUtils.getKernelVersion());
		builder.append("\",");

		builder.append("\"osversion\":\"");
		builder.append(CommonUtils.getOSVersion());
		builder.append("\",");

		builder.append("\"sdkversion\":\"");
		builder.append(UdbConfig.INSTANCE.getVerStr());
		builder.append("\",");

		builder.append("\"appversion\":\"");
		builder.append(CommonUtils.getVersionName());
		builder.append("\",");

		builder.append("\"appid\":\"");
		builder.append(UdbConfig.INSTANCE.getAppId());
		builder.append("\",");

		builder.append("\"uri\":\"");
		builder.append(uri);
		builder.append("\",");

		builder.append("\"cli_ver\":\"");
		builder.append(UdbConfig.INSTANCE.getVerStr());
		builder.append("\",");

		builder.append("\"udb_ver\":\"");
		builder.append(UdbConfig.INSTANCE.getVerUDB());
		builder.append("\",");

		builder.append("\"linkid\":\"");
		builder.append(linkid);
		builder.append("\",");

		builder.append("\"sendtime\":\"");
		builder.append(sendtime);
		builder.append("\",");

		builder.append("\"revtime\":\"");
		builder.append(revtime);
		builder.append("\",");

		builder.append("\"uid\":\"");
		builder.append(uid);
		builder.append("\",");

		builder.append("\"passport\":\"");
		// A null or empty passport falls back to OpenUdbSdk.INSTANCE.curruser, so passport ""
		// reports the current user.
		if (passport == null || passport.length() == 0) {
			builder.append(OpenUdbSdk.INSTANCE.curruser);
		} else {
			builder.append(passport);
		}
		builder.append("\",");

		builder.append("\"logintype\":\"");
		// logintype is written as -1 on every call.
		builder.append(-1);
		builder.append("\",");

		builder.append("\"statictype\":\"");
		builder.append(statictype);
		builder.append("\",");

		builder.append("\"dtype\":\"");
		builder.append(dtype);
		builder.append("\",");

		// A rescode of "-1" whose reason holds "##" carries the real code inside the reason, e.g.
		// "1002##timeout" becomes rescode "1002" and reason "timeout". Pieces after the second are
		// dropped, and "abc##" splits to one piece, so it stays unchanged.
		if ("-1".equals(rescode) && reason != null && reason.indexOf("##") >= 0) {
			String[] temp = reason.split("##");
			if (temp.length > 1) {
				rescode = temp[0];
				reason = temp[1];
			}
		}

		builder.append("\"rescode\":\"");
		builder.append(rescode);
		builder.append("\",");

		builder.append("\"reason\":\"");
		builder.append(reason);
		builder.append("\",");

		builder.append("\"clientip\":\"");
		builder.append(CommonUtils.getLocalIpAddress());
		builder.append("\",");

		builder.append("\"serverip\":\"");
		builder.append(serverip);
		builder.append("\",");

		builder.append("\"networktype\":\"");
		builder.append(CommonUtils.getNetworkType());
		// The last field ends without a comma so that the closing brace follows it directly.
		builder.append("\"");

		builder.append("}");
		// Prints the whole payload to standard output before it is sent.
		System.out.println("send 2 report..." + builder.toString());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPost post = new HttpPost(REPORT_URL);
				// getBytes() uses the platform default charset, and no content type is set on the
				// entity.
				ByteArrayEntity entity = new ByteArrayEntity(builder.toString().getBytes());
				post.setEntity(entity);
				HttpClient httpclient = new DefaultHttpClient();
				try {
					// The request goes through NBSInstrumentation.execute. Only the status code is
					// logged, and the response body is not read.
					HttpResponse response = NBSInstrumentation.execute(httpclient, post);
					LogUtil.i(TAG, "DataReport response: %d ", response.getStatusLine().getStatusCode());
				} catch (ClientProtocolException e) {
					// Failures are only logged, with no retry, and the caller is never told.
					LogUtil.e(TAG, "DataReport ClientProtocolException ");
				} catch (IOException e) {
					LogUtil.e(TAG, "DataReport IOException ");
				}
			}
		}).start();
	}

	/**
	 * Each byte array is turned into text with CommonUtils.bytes2HexString. The int and long
	 * arguments are stored as JSON numbers, and c_nonce is stored as a string.
	 */
	public static void jni_report(int sendnum, int str0_len, String jappid, String str_yyappid, long uid, byte[] pwd1, byte[] pwd2, byte[] S1,
			byte[] str0, int ver, byte[] seed, int decoderesult, String c_nonce, byte[] enstr) {
		if (UdbConfig.INSTANCE.isReport()) {
			JSONObject json = new JSONObject();
			try {
				// Header fields repeated in loginReport and loginReport_alluser. A second put on
				// "osversion" replaces the first, so the key ends up holding getOSVersion().
				json.put("platform", "Android");
				json.put("osversion", CommonUtils.getImei());
				json.put("osversion", CommonUtils.getOSVersion());
				json.put("sdkversion", UdbConfig.INSTANCE.getVerStr());
				json.put("appversion", CommonUtils.getVersionName());
				json.put("cli_ver", UdbConfig.INSTANCE.getVerStr());
				json.put("udb_ver", UdbConfig.INSTANCE.getVerUDB());
				json.put("clientip", CommonUtils.getLocalIpAddress());
				json.put("networktype", CommonUtils.getNetworkType());
				// Fixed env_info value that marks this kind of report.
				json.put("env_info", "ms1_creat_report");
				json.put("appid", jappid);
				json.put("targetappid", str_yyappid);
				json.put("yyuid", uid);
				json.put("sessionkey", CommonUtils.bytes2HexString(pwd1));
				json.put("seeiionkey2", CommonUtils.bytes2HexString(pwd2));
				json.put("s1", CommonUtils.bytes2HexString(S1));
				json.put("usersize", sendnum);

				json.put("ms0size", str0_len);
				json.put("ms0", CommonUtils.bytes2HexString(str0));
				json.put("ms1", CommonUtils.bytes2HexString(enstr));
				json.put("ver", ver);
				json.put("seed", CommonUtils.bytes2HexString(seed));
				json.put("status", decoderesult);
				json.put("c_nonce", c_nonce);
				String str = NBSJSONObjectInstrumentation.toString(json);
				// The JSON text is sent asynchronously, and a JSONException here skips the send.
				httpproxy(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * env_info carries the caller's command. status, request and response are stored as the
	 * strings given.
	 */
	public static void loginReport(String command, String passport, String yyuid, byte[] ms0, String status, String request, String response) {
		if (UdbConfig.INSTANCE.isReport()) {
			JSONObject json = new JSONObject();
			try {
				json.put("platform", "Android");
				json.put("osversion", CommonUtils.getImei());
				json.put("osversion", CommonUtils.getOSVersion());
				json.put("sdkversion", UdbConfig.INSTANCE.getVerStr());
				json.put("appversion", CommonUtils.getVersionName());
				json.put("cli_ver", UdbConfig.INSTANCE.getVerStr());
				json.put("udb_ver", UdbConfig.INSTANCE.getVerUDB());
				json.put("clientip", CommonUtils.getLocalIpAddress());
				json.put("networktype", CommonUtils.getNetworkType());
				json.put("env_info", command);

				json.put("yyuid", yyuid);
				json.put("passport", passport);

				// ms0 is hex-encoded the same way as the byte fields in jni_report.
				json.put("ms0", CommonUtils.bytes2HexString(ms0));

				json.put("status", status);
				json.put("response", response);
				json.put("request", request);
				String str = NBSJSONObjectInstrumentation.toString(json);
				httpproxy(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds one key per account, numbered from zero (yyuid0, yyuid1, ...), each holding
	 * AccountData.toString(). An empty list sends only the header fields. A null list throws
	 * NullPointerException from the loop, which the JSONException handler does not catch.
	 */
	public static void loginReport_alluser(List<AccountData> list) {
		if (UdbConfig.INSTANCE.isReport()) {
			JSONObject json = new JSONObject();
			try {
				json.put("platform", "Android");
				json.put("osversion", CommonUtils.getImei());
				json.put("osversion", CommonUtils.getOSVersion());
				json.put("sdkversion", UdbConfig.INSTANCE.getVerStr());
				json.put("appversion", CommonUtils.getVersionName());
				json.put("cli_ver", UdbConfig.INSTANCE.getVerStr());
				json.put("udb_ver", UdbConfig.INSTANCE.getVerUDB());
				json.put("clientip", CommonUtils.getLocalIpAddress());
				json.put("networktype", CommonUtils.getNetworkType());
				json.put("env_info", "userlist");
				int i = 0;
				for (AccountData user : list) {
					json.put("yyuid" + i, user.toString());
					i++;
				}

				String str = NBSJSONObjectInstrumentation.toString(json);
				httpproxy(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wraps msg as the single form field "msg", URL-encoded in UTF-8, and posts it on a new
	 * thread. Every exception is swallowed and the response is ignored, so a failed report leaves
	 * no trace.
	 */
	private static void httpproxy(final String msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				HttpClient client = new DefaultHttpClient();
				params.add(new BasicNameValuePair("msg", msg));
				try {
					HttpPost post = new HttpPost(REPORT_URL);
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
					post.setEntity(entity);
					NBSInstrumentation.execute(client, post);
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
