/*
 * Runs phone-number login by SMS code: the user types a number, requests a code, then submits
 * number and code through UdbSdk. Results come back as named events to the UIHandler methods: the
 * SMS login ack builds a UserInfo and asks UserService for the profile by phone, and the profile
 * reply either opens LoginNextActivity or saves the user and broadcasts loginFinish. The userInfo
 * and phone fields carry state between these steps, so the ack handler must run before the profile
 * handler. One TextWatcher drives the enabled state of both buttons.
 */
package com.yy.ent.mobile.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.entity.JumpCode;
import com.yy.android.udbopensdk.entity.SMS2LoginResAck;
import com.yy.android.udbopensdk.utils.Base64Tools;
import com.yy.android.udbopensdk.utils.CommonUtils;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.util.AppMetaDataUtil;
import com.yy.ent.cherry.ext.util.VersionUtil;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.push.PushSdk;
import com.yy.ent.show.ui.R;
import com.yy.ent.udb.sdk.UdbSdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.layout_login_activity)
public class LoginActivity extends ShowActivity implements TextWatcher {
	private static final String TAG = "LoginActivity";
	@ViewInject(R.id.phonenumber)
	EditText phonenumber;
	@ViewInject(R.id.code)
	private EditText code;
	@ViewInject(R.id.getCode)
	private Button getCode;
	@ViewInject(R.id.next)
	private Button next;
	@ViewInject(R.id.re_back)
	private RelativeLayout reBack;
	@ViewInject(R.id.btn_back)
	private ImageButton btnBack;
	private String phone = "";
	/**
	 * Shared countdown that locks the get-code button for 60 seconds after each request.
	 */
	private TimeCount time;
	@Inject
	private UserService userService;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are used right after super.onCreate, so they must already be bound and
		// non-null by this point.
		time = new TimeCount(60000, 1000);
		phonenumber.setCursorVisible(false);
		// The cursor stays hidden until the first touch. Returning false lets the EditText still
		// handle the touch normally.
		phonenumber.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				phonenumber.setCursorVisible(true);
				return false;
			}
		});
		// Both fields share this activity as their watcher, so an edit in either one re-evaluates
		// both buttons.
		code.addTextChangedListener(this);
		phonenumber.addTextChangedListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.re_back, R.id.btn_back, R.id.getCode, R.id.next })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.re_back:
			case R.id.btn_back:
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				onBackPressed();
				break;
			case R.id.getCode:
				// The number is re-read on each click and kept in the phone field, so a later
				// login ack saves whichever number was submitted last.
				phone = phonenumber.getText().toString();
				if (isMobileNO(phone)) {
					// The timer starts before the SDK request, so the button locks even if the
					// request fails.
					time.start();
					UdbSdk.getClient().getSMSCode(phone);
				} else {
					toast("手机号码无效");
				}
				break;
			case R.id.next:
				phone = phonenumber.getText().toString();
				String smscode = code.getText().toString();
				// No format check happens here. The next button only becomes enabled once both
				// fields are non-empty.
				UdbSdk.getClient().loginWithSms(phone, smscode);
				getDialogManager().dismissDialog();
				getDialogManager().showLoadingDialog("正在登录\n请稍候。。");
				break;
			default:
				break;
		}
	}

	/**
	 * 验证手机格式
	 */
	public boolean isMobileNO(String mobiles) {
		// This exact trimmed value is always rejected, whatever the pattern would say.
		if (mobiles.trim().equals("13800138000")) {
			return false;
		}
		// Every alternative is a 1 followed by one digit, so the pattern accepts exactly 11 digits
		// starting with 1. For example, 13912345678 matches, while 23912345678 and 1391234567 do
		// not.
		String telRegex = "^((1[0-9])|(1[^4,\\D])|(1[0,5-9]))\\d{9}$";
		Pattern pattern = Pattern.compile(telRegex);
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}

	@UIHandler("on_udb_loginWithSms")
	public void loginWithSmsFinish(SMS2LoginResAck smslogin) {
		// This always dismisses the loading dialog, even on success. It toasts only for the listed
		// result codes.
		wrongSMSCode(smslogin);
		if (isSmsLoginRejected(smslogin)) {
			return;
		}
		MLog.info(TAG, "loginWithSmsFinish=" + smslogin);
		String otps = null;
		// If there is no ticket or it has no bytes, otps stays null and ms1 is left unset on the
		// user.
		JumpCode ticketByte = OpenUdbSdk.INSTANCE.ExchangeTicketByte(smslogin.yyuid, "<APP_ID>");
		MLog.info(TAG, "loginWithSmsFinish=" + ticketByte);
		if (ticketByte != null && ticketByte.getOtps() != null) {
			otps = Base64Tools.encode(ticketByte.getOtps());
		}
		MLog.info(TAG, "ms1 present=" + (otps != null));
		String deviceId = CommonUtils.getImei();
		userInfo = new UserInfo();
		userInfo.setContext(smslogin.context);
		userInfo.setDeviceId(deviceId);
		userInfo.setPhone(phone);
		userInfo.setYyuid(smslogin.yyuid);
		// Both uid and yyuid are set from the same SMS ack value.
		userInfo.setUid(smslogin.yyuid);
		if (otps != null) {
			userInfo.setMs1(otps);
		}
		// The partial user is saved before the profile request, and the profile handler later
		// reuses this same object.
		userService.saveUserInfo(userInfo);
		String token = PushSdk.getToken();
		userService.getUserInfoByPhone(userInfo, token, AppMetaDataUtil.getChannelID(this), VersionUtil.getLocalName(this));
	}

	@UIHandler("getUserInfoByPhone")
	public void getUserInfoByPhoneFinish(String nick, String avatar, String phone, String liveTag, String liveIntroduce) {
		getDialogManager().dismissDialog();
		// A nick equal to the literal string "null" sends the user to LoginNextActivity. A null
		// nick would throw here instead.
		if (nick.equals("null")) {
			Intent intent = new Intent(LoginActivity.this, LoginNextActivity.class);
			startActivity(intent);
			finish();
		} else {
			userInfo.setNick(nick);
			userInfo.setAvatar(avatar);
			userService.saveUserInfo(userInfo);
			// The profile is saved in memory first and then persisted, before other screens are
			// told that login finished.
			userService.saveUserInfoDb();
			Cherry.notityUI("loginFinish");
			finish();
		}
	}

	@UIHandler("server_error")
	public void timeOutRes() {
		getDialogManager().dismissDialog();
		toast("服务器异常");
	}

	@UIHandler("udb_login_fail")
	public void udbLoginFail() {
		getDialogManager().dismissDialog();
		toast("验证失败");
	}

	/**
	 * Keep this list in step with the codes in wrongSMSCode. Any code listed here stops the login
	 * flow after its toast.
	 */
	private boolean isSmsLoginRejected(SMS2LoginResAck smslogin) {
		return smslogin.resCode == 1000001
				|| smslogin.resCode == 1009900
				|| smslogin.resCode == 1000008
				|| smslogin.resCode == 1000009
				|| smslogin.resCode == 1000010
				|| smslogin.resCode == 1000011
				|| smslogin.resCode == 1000012
				|| smslogin.resCode == 1000013;
	}

	private void wrongSMSCode(SMS2LoginResAck smslogin) {
		getDialogManager().dismissDialog();
		// All of these codes except the last show the same wrong-code message. The last one shows
		// a too-many-attempts message.
		if (smslogin.resCode == 1000001) {
			toast("验证码错误");
		} else if (smslogin.resCode == 1009900) {
			toast("验证码错误");
		} else if (smslogin.resCode == 1000008) {
			toast("验证码错误");
		} else if (smslogin.resCode == 1000009) {
			toast("验证码错误");
		} else if (smslogin.resCode == 1000010) {
			toast("验证码错误");
		} else if (smslogin.resCode == 1000011) {
			toast("验证码错误");
		} else if (smslogin.resCode == 1000012) {
			toast("验证码错误");
		} else if (smslogin.resCode == 1000013) {
			toast("短信验证次数过多");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phoneNumber = phonenumber.getText().toString();
		// With anything other than 11 characters, the get-code button is disabled and drawn in its
		// normal colours.
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
			getCode.setEnabled(false);
			getCode.setBackgroundColor(getResources().getColor(R.color.code_background_normal));
			getCode.setTextColor(getResources().getColor(R.color.code_text_background_normal));
		} else {
			// For an 11-character number that fails the pattern, this toasts and returns early, so
			// the next button keeps its previous state.
			if (!isMobileNO(phoneNumber)) {
				toast("手机号码无效");
				return;
			}
			// Focus moves to the code field on every edit while the number is valid.
			code.requestFocus();
			getCode.setEnabled(true);
			getCode.setBackgroundColor(getResources().getColor(R.color.code_background_pressed));
			getCode.setTextColor(getResources().getColor(R.color.code_text_background_pressed));
		}
		String mCode = code.getText().toString();
		// The next button needs both fields non-empty. Only the number's emptiness is checked
		// here, not its validity.
		if (TextUtils.isEmpty(mCode) || TextUtils.isEmpty(phoneNumber)) {
			next.setBackgroundResource(R.drawable.btn_next_disable);
			next.setTextColor(getResources().getColor(R.color.next_text_background_normal));
			next.setEnabled(false);
		} else {
			next.setEnabled(true);
			next.setBackgroundResource(R.drawable.btn_next_selector);
			next.setTextColor(getResources().getColor(R.color.next_text_background_pressed));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		phonenumber.setCursorVisible(false);
		MLog.info(TAG, "onBackPressed");
		// Leaving the screen clears any partially saved user through saveUserInfo(null).
		userService.saveUserInfo(null);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@UIHandler("time_limit")
	public void timeLimitRes() {
		toast("验证次数过多，一天只能验证10次");
	}

	/**
	 * Inner class, so it can reach getCode directly. It uses setClickable, which is separate from
	 * the setEnabled calls in onTextChanged.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长和计时的时间间隔
		}

		@Override
		public void onFinish() {
			getCode.setText("发送验证码");
			getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setClickable(false);
			// Integer division floors the remaining time, so 59400 ms shows as 59 seconds.
			getCode.setText("重新发送" + millisUntilFinished / 1000 + "秒");
		}
	}
}
