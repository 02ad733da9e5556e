/*
 * Sends a third-party login request: setSharePlatform stores the active platform, and
 * loginWithThirdParty reads that stored value to add platform-specific parameters before issuing a
 * GET to loginUrl through the base service. Because the two methods share this instance state, set
 * the platform before calling login.
 */
package com.yy.ent.show.service;

import com.yy.android.ShareSDKModel;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;

/**
 * 第三方登录服务实现
 */
public class ThirdPartyLoginService extends BaseService {
	public static String loginUrl = "https://login.example/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
	private ShareSDKModel.SharePlatform sharePlatform;

	public final void setSharePlatform(ShareSDKModel.SharePlatform sharePlatform) {
		this.sharePlatform = sharePlatform;
	}

	/**
	 * 第三方登录
	 * 
	 * @param uid
	 *            第三方登录Uid
	 * @param accessToken
	 *            第三方登录accessToken
	 * @param responseListener
	 *            响应处理回调接口
	 * @param responseErrorListener
	 *            错误处理
	 */
	public final void loginWithThirdParty(String uid, String accessToken,
			ResponseListener<String> responseListener,
			ResponseErrorListener responseErrorListener) {
		RequestParam param = new DefaultRequestParam();
		param.put("partner_uid", uid);
		param.put("tokenid", accessToken);

		// When sharePlatform is null or any other platform, none of these branches runs, so only
		// partner_uid and tokenid are sent.
		if (sharePlatform == ShareSDKModel.SharePlatform.Sina_Weibo) {
			param.put("udb_appid", "YOUR_UDB_APPID");
			param.put("source", "sina");
			param.put("third_sub_sys", "weibo");
			param.put("third_appkey", "YOUR_WEIBO_APPKEY");
		} else if (sharePlatform == ShareSDKModel.SharePlatform.QQ) {
			param.put("udb_appid", "YOUR_UDB_APPID");
			param.put("source", "newqq");
			param.put("third_sub_sys", "weibo");
			param.put("third_appkey", "YOUR_QQ_APPKEY");
			param.put("endtype", "web");
		} else if (sharePlatform == ShareSDKModel.SharePlatform.Wechat) {
			param.put("udb_appid", "YOUR_UDB_APPID");
			param.put("source", "qq");
			param.put("third_sub_sys", "wechat5679");
			param.put("third_appkey", "YOUR_WECHAT_APPID");
			param.put("endtype", "web");
		}

		// Responses and errors go to the caller's listeners. loginUrl is public and static, so
		// changing it affects every instance.
		httpGet(loginUrl, param, responseListener, responseErrorListener);
	}
}
