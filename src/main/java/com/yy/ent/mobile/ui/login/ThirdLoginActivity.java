/*
 * Logs in through a social platform in steps. onClick picks the platform from the tapped button
 * and starts ShowLoginSDK with a ThirdLoginCallback. The UDB answer arrives at
 * loginWithAccountInfoFinish, which builds the UserInfo and asks the app server to add the user;
 * addUserAfterThirdLoginFinish then fills in nick and avatar and finishes. The userInfo field
 * carries the record between those two handlers, and the callback must set thirdPartyInfo and
 * thirdPartyExtra before the first one runs. Every end path closes the loading dialog opened in
 * onClick.
 */
package com.yy.ent.mobile.ui.login;

import android.os.Bundle;
import android.view.View;

import com.yy.android.ShareSDKModel;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.entity.JumpCode;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.utils.Base64Tools;
import com.yy.android.udbopensdk.utils.CommonUtils;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ShowLoginSDK;
import com.yy.ent.show.ui.R;

/**
 * 第三方登录：ShareSDK 授权 -> 换取 YY 帐号 -> UDB 帐号信息登录 -> 应用接口注册用户
 */
@ContentView(R.layout.activity_third_login)
public class ThirdLoginActivity extends ShowActivity {
	private static final String TAG = "ThirdLoginActivity";

	/** 第三方昵称与头像，由 ThirdLoginCallback 写入 */
	String thirdPartyInfo;
	String thirdPartyExtra;

	private UserInfo userInfo;

	@OnClick({ R.id.btn_back, R.id.login_wechat, R.id.login_qq, R.id.login_weibo })
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_back) {
			finish();
			return;
		}
		// Wechat and QQ are matched by id; every other id, here only login_weibo, maps to
		// Sina_Weibo.
		ShareSDKModel.SharePlatform platform = id == R.id.login_wechat ? ShareSDKModel.SharePlatform.Wechat
				: id == R.id.login_qq ? ShareSDKModel.SharePlatform.QQ : ShareSDKModel.SharePlatform.Sina_Weibo;
		getDialogManager().showLoadingDialog("正在登录\n请稍候。。");
		new ShowLoginSDK().login(platform, new ThirdLoginCallback(this));
	}

	@UIHandler("on_udb_loginWithAccountInfo")
	public void loginWithAccountInfoFinish(LoginAck2 ack) {
		MLog.info(TAG, "loginWithAccountInfoFinish=" + ack);
		// A failed ack goes to the same handler as a reported UDB failure.
		if (ack.resCode != 0) {
			udbLoginFail();
			return;
		}
		userInfo = new UserInfo();
		userInfo.setUid(ack.yyuid);
		userInfo.setYyuid(ack.yyuid);
		userInfo.setContext(ack.context);
		userInfo.setDeviceId(CommonUtils.getImei());
		// A ticket is exchanged for the new yyuid. Its otps bytes, when present, are stored
		// Base64-encoded as ms1; a null code just leaves ms1 unset.
		JumpCode code = OpenUdbSdk.INSTANCE.ExchangeTicketByte(ack.yyuid, "<APP_ID>");
		if (code != null && code.getOtps() != null) {
			userInfo.setMs1(Base64Tools.encode(code.getOtps()));
		}
		userService.saveUserInfo(userInfo);
		// The record is saved before the server call, and the handler below saves it again with
		// nick and avatar.
		userService.addUserAfterThirdLogin(thirdPartyInfo, thirdPartyExtra);
	}

	@UIHandler("addUserAfterThirdLogin")
	public void addUserAfterThirdLoginFinish(String nick, String avatar, String phone, String liveTag, String liveIntroduce) {
		getDialogManager().dismissDialog();
		userInfo.setNick(nick);
		userInfo.setAvatar(avatar);
		userService.saveUserInfo(userInfo);
		// The record reaches the database only now, once the server has returned the profile.
		userService.saveUserInfoDb();
		Cherry.notityUI("loginFinish");
		finish();
	}

	@UIHandler("udb_login_fail")
	public void udbLoginFail() {
		getDialogManager().dismissDialog();
		toast("验证失败");
	}

	@UIHandler("server_error")
	public void timeOutRes() {
		getDialogManager().dismissDialog();
		toast("服务器异常");
	}
}
