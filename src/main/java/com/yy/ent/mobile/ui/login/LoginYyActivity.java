/*
 * Signs in with an account name and password through the UDB client. onClick checks the fields,
 * opens a loading dialog and calls loginWithPassword. The answer comes back as an event to
 * loginWithPasswordFinish or udbLoginFail, and each of them closes the dialog.
 */
package com.yy.ent.mobile.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.utils.CommonUtils;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;
import com.yy.ent.udb.sdk.UdbSdk;

/**
 * YY 帐号密码登录
 */
@ContentView(R.layout.activity_login_yy)
public class LoginYyActivity extends ShowActivity {
	@ViewInject(R.id.username)
	EditText username;
	@ViewInject(R.id.password)
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cursor starts hidden; the touch listener is given this activity so it can change
		// that.
		username.setCursorVisible(false);
		username.setOnTouchListener(new UsernameTouchListener(this));
	}

	@OnClick({ R.id.btn_back, R.id.btn_login })
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			finish();
			return;
		}
		String name = username.getText().toString();
		String pwd = password.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
			toast("请输入帐号和密码");
			return;
		}
		getDialogManager().showLoadingDialog("正在登录\n请稍候。。");
		UdbSdk.getClient().loginWithPassword(name, pwd);
	}

	@UIHandler("on_udb_loginWithPassword")
	public void loginWithPasswordFinish(LoginAck2 ack) {
		getDialogManager().dismissDialog();
		// Any non-zero resCode is treated as wrong credentials.
		if (ack.resCode != 0) {
			toast("帐号或密码错误");
			return;
		}
		// The same yyuid fills both uid and yyuid, and the ack's context plus the device IMEI
		// complete the record. The record is then stored in memory and in the database.
		UserInfo userInfo = new UserInfo();
		userInfo.setUid(ack.yyuid);
		userInfo.setYyuid(ack.yyuid);
		userInfo.setContext(ack.context);
		userInfo.setDeviceId(CommonUtils.getImei());
		userService.saveUserInfo(userInfo);
		userService.saveUserInfoDb();
		// loginFinish tells other screens that login is done, before this one closes.
		Cherry.notityUI("loginFinish");
		finish();
	}

	@UIHandler("udb_login_fail")
	public void udbLoginFail() {
		getDialogManager().dismissDialog();
		toast("验证失败");
	}
}
