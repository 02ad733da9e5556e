/*
 * Runs account requests against the UDB server. Each public login or SMS method checks its inputs,
 * records the user in curruser, and hands a request object to send. send gives each request a new
 * linkid and a daemon thread with its own Looper. When the reply arrives, it is parsed, a
 * successful LoginAck is stored by remember, the outcome is reported to HiidoHelper by request
 * kind, and the listener is called last. init must run first, because remember and
 * ExchangeTicketByte use the stored application context.
 */
package com.yy.android.udbopensdk;

import android.content.Context;
import android.os.Looper;

import com.yy.android.sdkServices.SharedPreferencesHelper;
import com.yy.android.tools.ErrorCode;
import com.yy.android.udbopensdk.callback.ISocketCallBack;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.connect.ISocketParams;
import com.yy.android.udbopensdk.connect.SocketConnect;
import com.yy.android.udbopensdk.connect.request.SMS2LoginReq;
import com.yy.android.udbopensdk.connect.request.UdbLoginReq2;
import com.yy.android.udbopensdk.connect.request.sendSMS4LoginReq;
import com.yy.android.udbopensdk.db.DbUtils;
import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;
import com.yy.android.udbopensdk.entity.JumpCode;
import com.yy.android.udbopensdk.entity.LoginAck;
import com.yy.android.udbopensdk.entity.SendSMS4LoginResAck;
import com.yy.android.udbopensdk.entity.SendSmsCodeAck2;
import com.yy.android.udbopensdk.log.LogUtil;
import com.yy.android.udbopensdk.parser.IProto;
import com.yy.android.udbopensdk.parser.UdbProtoParser;
import com.yy.android.udbopensdk.utils.CommonUtils;
import com.yy.android.udbopensdk.utils.StringsUtils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * UDB 帐号 SDK 入口。每个请求在自己的线程里连接服务器（SocketConnect），结果经 OnResultListener 回调
 * （在该线程上）；登录成功的帐号记入本地数据库，供令牌登录和 ExchangeTicketByte 使用。
 */
public enum OpenUdbSdk {
	INSTANCE;
	private static final String TAG = "OpenUdbSdk";

	/**
	 * The request kind selects which HiidoHelper success or failure pair report calls. Any kind
	 * other than SMS, picture code or dynamic login is reported as a static login.
	 */
	private static final int KIND_SMS = 1;
	private static final int KIND_DYNAMIC_LOGIN = 2;
	private static final int KIND_STATIC_LOGIN = 3;
	private static final int KIND_PIC_CODE = 4;

	/**
	 * volatile makes a value written on one thread visible to the others. curruser is set by each
	 * request before it is sent, and refreshIdentifyCode and LoginWithSMSCode read it later.
	 */
	public volatile String currip = "";
	public volatile String curruser = "";
	private Context context;
	/**
	 * Source of link ids, starting at 1 and unique within the process. Each id also names the
	 * request thread, for example udb-1.
	 */
	private final AtomicLong linkIds = new AtomicLong();

	public final void init(Context context) {
		// Stores the application context, so the singleton holds no reference to an Activity.
		this.context = context.getApplicationContext();
		HiidoHelper.INSTANCE.init(this.context);
	}

	public final Context getContext() {
		return context;
	}

	/**
	 * 给手机号下发登录短信验证码，应答为 SendSMS4LoginResAck
	 */
	public final void sendSMS4Login(String phone, String extension, OnResultListener listener) {
		// A failed input check calls the listener directly on the caller's thread, and no request
		// thread is started.
		if (StringsUtils.isEmpty(phone)) {
			listener.onFail(ErrorCode.get(ErrorCode.PHONE_REQUIRED));
			return;
		}
		// curruser is set before the outcome is known, so a later refreshIdentifyCode targets this
		// phone even if the request fails.
		curruser = phone;
		send(new sendSMS4LoginReq(phone, extension), KIND_SMS, "SENDSMS4LOGIN", phone, listener);
	}

	/**
	 * 短信验证码登录，应答为 SMS2LoginResAck
	 */
	public final void loginWithSms(String phone, String smsCode, String picId, String picCode, String extension,
			OnResultListener listener) {
		if (StringsUtils.isEmpty(phone)) {
			listener.onFail(ErrorCode.get(ErrorCode.PHONE_REQUIRED));
			return;
		}
		if (StringsUtils.isEmpty(smsCode)) {
			listener.onFail(ErrorCode.get(ErrorCode.SMSCODE_REQUIRED));
			return;
		}
		curruser = phone;
		send(new SMS2LoginReq(phone, smsCode, picId, picCode, extension), KIND_DYNAMIC_LOGIN, "SMS2LOGIN", phone, listener);
	}

	public final void LoginWithPassword(String user, String password, String extension, OnResultListener listener) {
		// Delegates with no extra password type and no extra password.
		LoginWithPassword(user, password, null, null, extension, listener);
	}

	/**
	 * 密码登录，应答为 LoginAck2
	 */
	public final void LoginWithPassword(String user, String password, String extraPwdType, String extraPwd,
			String extension, OnResultListener listener) {
		if (StringsUtils.isEmpty(user)) {
			listener.onFail(ErrorCode.get(ErrorCode.USER_REQUIRED));
			return;
		}
		if (StringsUtils.isEmpty(password)) {
			listener.onFail(ErrorCode.get(ErrorCode.PASSWORD_REQUIRED));
			return;
		}
		curruser = user;
		// Password logins pass 0 as the uid, where token logins pass the stored yyUid.
		send(new UdbLoginReq2(UdbLoginReq2.TYPE_PASSWORD, user, 0, password, extraPwdType, extraPwd, extension),
				KIND_STATIC_LOGIN, HiidoHelper.STATICLOGIN_NOPICSTATICLOGIN, user, listener);
	}

	/**
	 * 第三方帐号信息登录，应答为 LoginAck2
	 */
	public final void LoginWithAccountInfo(String user, String accountInfo, String extension, OnResultListener listener) {
		if (StringsUtils.isEmpty(user)) {
			listener.onFail(ErrorCode.get(ErrorCode.USER_REQUIRED));
			return;
		}
		curruser = user;
		send(new UdbLoginReq2(UdbLoginReq2.TYPE_ACCOUNT_INFO, user, 0, accountInfo, null, null, extension),
				KIND_STATIC_LOGIN, "ACCOUNTINFOLOGIN", user, listener);
	}

	/**
	 * 刷新当前用户的图片验证码，应答为 GetPicCodeAck
	 */
	public final void refreshIdentifyCode(OnResultListener listener) {
		// Uses curruser from the latest request without checking it, so it may be empty if no
		// request was made before.
		send(new UdbLoginReq2(UdbLoginReq2.TYPE_PIC_CODE, curruser, 0, null, null, null, null), KIND_PIC_CODE,
				"REFRESHIDENTIFY", curruser, listener);
	}

	/**
	 * 用本地记住的帐号令牌登录（按帐号名找），应答为 LoginAck2
	 */
	public final void LoginWithHWToken(String user, String extension, OnResultListener listener) {
		// An empty user skips the database lookup. A stored account without an access token is
		// treated the same as no account.
		AccountData account = StringsUtils.isEmpty(user) ? null : DbUtils.getAccountByName(user);
		if (account == null || StringsUtils.isEmpty(account.accessToken)) {
			listener.onFail(ErrorCode.get(ErrorCode.NO_LOGIN_ACCOUNT));
			return;
		}
		curruser = user;
		send(new UdbLoginReq2(UdbLoginReq2.TYPE_TOKEN, user, account.yyUid, account.accessToken, null, null, extension),
				KIND_STATIC_LOGIN, HiidoHelper.STATICLOGIN_TOKENSTATICLOGIN, user, listener);
	}

	/**
	 * 校验密码后给帐号绑定的手机下发短信验证码，应答为 SendSmsCodeAck2；之后用 LoginWithSMSCode 登录
	 */
	public final void GetSMSCodeByPwd(String user, String password, String extension, OnResultListener listener) {
		if (StringsUtils.isEmpty(user)) {
			listener.onFail(ErrorCode.get(ErrorCode.USER_REQUIRED));
			return;
		}
		if (StringsUtils.isEmpty(password)) {
			listener.onFail(ErrorCode.get(ErrorCode.PASSWORD_REQUIRED));
			return;
		}
		curruser = user;
		send(new UdbLoginReq2(UdbLoginReq2.TYPE_SEND_SMS_BY_PWD, user, 0, password, null, null, extension), KIND_SMS,
				"SENDSMSBYPWD", user, listener);
	}

	/**
	 * 用 GetSMSCodeByPwd 下发的验证码登录当前用户，应答为 LoginAck2
	 */
	public final void LoginWithSMSCode(String smsCode, String extension, OnResultListener listener) {
		// Depends on curruser set by an earlier request, normally GetSMSCodeByPwd. If another
		// request has changed it since, the code is sent for that other user.
		if (StringsUtils.isEmpty(curruser)) {
			listener.onFail(ErrorCode.get(ErrorCode.USER_REQUIRED));
			return;
		}
		if (StringsUtils.isEmpty(smsCode)) {
			listener.onFail(ErrorCode.get(ErrorCode.SMSCODE_REQUIRED));
			return;
		}
		// Copies curruser once, so the request, the stored account and the report all use the same
		// name even if curruser changes meanwhile.
		String user = curruser;
		send(new UdbLoginReq2(UdbLoginReq2.TYPE_SMS_CODE, user, 0, smsCode, null, null, extension), KIND_STATIC_LOGIN,
				HiidoHelper.STATICLOGIN_PICSTATICLOGIN, user, listener);
	}

	/**
	 * 用本地记住的 yyuid 帐号的令牌登录，应答为 LoginAck2
	 */
	public final void ShortcutLogin(long yyuid, OnResultListener listener) {
		AccountData account = DbUtils.getAccountByYYUid(yyuid);
		if (account == null || StringsUtils.isEmpty(account.accessToken)) {
			listener.onFail(ErrorCode.get(ErrorCode.CAN_NOT_FOUND_YYUID));
			return;
		}
		// The user name comes from the account stored for the uid, not from the caller.
		curruser = account.accountName;
		// Shortcut logins always send a null extension.
		send(new UdbLoginReq2(UdbLoginReq2.TYPE_TOKEN, account.accountName, yyuid, account.accessToken, null, null, null),
				KIND_STATIC_LOGIN, HiidoHelper.STATICLOGIN_TOKENSTATICLOGIN, account.accountName, listener);
	}

	/**
	 * 为已登录过的 yyuid 生成给 appid 业务服务器校验的一次性票据（ms1）：每次 c_nonce 加一，
	 * 以登录令牌对 appid、yyuid、c_nonce 和登录时服务器给的 context 做 HmacSHA1。
	 *
	 * @return 本地没有该帐号时为 null
	 */
	public final JumpCode ExchangeTicketByte(long yyuid, String appid) {
		AccountData account = DbUtils.getAccountByYYUid(yyuid);
		if (account == null || StringsUtils.isEmpty(account.accessToken)) {
			return null;
		}
		String uid = String.valueOf(yyuid);
		// The nonce and s_time are read per uid from shared preferences. s_time is the context
		// value that remember saved at the last successful login for that uid.
		long cNonce = SharedPreferencesHelper.getC_nonce(context, uid);
		String sTime = SharedPreferencesHelper.getS_time(context, uid);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(account.accessToken.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			// The signed text is appid|uid|nonce|s_time, keyed by the access token. For example,
			// appid a, uid 42, nonce 3 and s_time t give the text a|42|3|t.
			byte[] sign = mac.doFinal((appid + "|" + uid + "|" + cNonce + "|" + sTime).getBytes(StandardCharsets.UTF_8));
			// The ticket carries the uid and the nonce in plain form next to the hex signature,
			// joined by |, encoded as UTF-8 bytes.
			return new JumpCode((uid + "|" + cNonce + "|" + CommonUtils.bytes2HexString(sign)).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Any failure, such as a missing algorithm or key error, is logged and returns null,
			// the same as a missing account.
			LogUtil.e(TAG, "ExchangeTicketByte fail %s", e);
			return null;
		}
	}

	private void send(final ISocketParams req, final int kind, final String typeName, final String user,
			final OnResultListener listener) {
		// The id is taken on the caller's thread, so ids follow the order of the calls.
		final long linkid = linkIds.incrementAndGet();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The request thread prepares its own Looper and loops until one of the callbacks
				// below quits it. SocketConnect receives the linkid together with the request.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				final long start = System.currentTimeMillis();
				SocketConnect.INSTANCE.connect(req, new ISocketCallBack() {
					@Override
					public void onSuccess(byte[] packet) {
						// A packet that fails to parse, or parses to anything other than a
						// ComTransMsgAck with a result, becomes PARSE_DATA_FAIL_2 through onFail.
						// The listener therefore sees a failure, never a null result.
						IProto proto = UdbProtoNative.nativeParse(packet);
						IUdbResult result = proto instanceof UdbProtoParser.ComTransMsgAck
								? ((UdbProtoParser.ComTransMsgAck) proto).result : null;
						if (result == null) {
							onFail(ErrorCode.get(ErrorCode.PARSE_DATA_FAIL_2));
							return;
						}
						// Only a LoginAck with resCode 0 is stored. remember also sets its
						// loginData before the listener receives it.
						if (result instanceof LoginAck && ((LoginAck) result).resCode == 0) {
							remember((LoginAck) result, user, typeName);
						}
						// Reporting and the Looper quit come before the listener call, so the
						// statistics go out even if the listener throws.
						report(kind, result, System.currentTimeMillis() - start, typeName, null);
						looper.quit();
						listener.onResult(result);
					}

					@Override
					public void onFail(String failMsg) {
						report(kind, null, System.currentTimeMillis() - start, typeName, failMsg);
						looper.quit();
						listener.onFail(failMsg);
					}
				}, linkid);
				Looper.loop();
			}
		}, "udb-" + linkid);
		// A daemon thread, so a request still waiting for a reply does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	private void remember(LoginAck ack, String user, String typeName) {
		AccountData account = new AccountData();
		// The server's passport is preferred as the account name. The name the caller supplied is
		// used only when passport is empty.
		account.accountName = StringsUtils.isEmpty(ack.passport) ? user : ack.passport;
		account.loginType = typeName;
		account.lastLoginType = typeName;
		// The login time is stored as epoch milliseconds in text form.
		account.lastLoginTime = String.valueOf(System.currentTimeMillis());
		account.yyUid = ack.yyuid;
		account.udbUid = String.valueOf(ack.yyuid);
		account.accessToken = ack.accessToken;
		// Only SMS2LOGIN records the phone, because for that login the user is the phone number
		// passed to loginWithSms.
		if ("SMS2LOGIN".equals(typeName)) {
			account.mobilePhone = user;
		}
		DbUtils.saveAccount(account);
		// ack.context, saved as s_time under the uid, is the value ExchangeTicketByte signs later.
		SharedPreferencesHelper.saveS_time(context, String.valueOf(ack.yyuid), ack.context);
		ack.loginData = account;
	}

	private void report(int kind, IUdbResult result, long time, String typeName, String failMsg) {
		String errCode = null;
		String errMsg = failMsg;
		// A reply with a non-zero resCode is an error, with that code and the result's toString as
		// the message. With no result, failMsg is split and its first part becomes the code, or
		// ERRORCODE_EXCEPTION when splitFailMsg returns null. A reply with resCode 0 leaves
		// errCode null, which means success.
		if (result != null && resCode(result) != 0) {
			errCode = String.valueOf(resCode(result));
			errMsg = result.toString();
		} else if (failMsg != null) {
			String[] parts = ErrorCode.splitFailMsg(failMsg);
			errCode = parts != null ? parts[0] : HiidoHelper.ERRORCODE_EXCEPTION;
		}
		// ack is null for results that are not logins and for failures without a reply, so the
		// login statistics receive null in those cases.
		LoginAck ack = result instanceof LoginAck ? (LoginAck) result : null;
		HiidoHelper hiido = HiidoHelper.INSTANCE;
		if (kind == KIND_SMS) {
			if (errCode == null) {
				hiido.sendSMSSuccess(result, time, typeName);
			} else {
				hiido.SendSMSFailure(result, time, errCode, errMsg, typeName);
			}
		} else if (kind == KIND_PIC_CODE) {
			if (errCode == null) {
				hiido.refreshIdentifySuccess(result, time);
			} else {
				hiido.refreshIdentifyFailure(result, time, errCode, errMsg);
			}
		} else if (kind == KIND_DYNAMIC_LOGIN) {
			if (errCode == null) {
				hiido.DynamicLoginSuccess(ack, time, typeName);
			} else {
				hiido.DynamicLoginFailure(ack, time, errCode, errMsg, typeName);
			}
		} else if (errCode == null) {
			// KIND_STATIC_LOGIN, and any kind value not matched above, ends up here.
			hiido.StaticLoginSuccess(ack, time, typeName);
		} else {
			hiido.StaticLoginFailure(ack, time, errCode, errMsg, typeName);
		}
	}

	/**
	 * Reads resCode from each known result class. A result that is not LoginAck,
	 * SendSMS4LoginResAck or SendSmsCodeAck2 is cast to GetPicCodeAck.
	 */
	private static int resCode(IUdbResult result) {
		if (result instanceof LoginAck) {
			return ((LoginAck) result).resCode;
		} else if (result instanceof SendSMS4LoginResAck) {
			return ((SendSMS4LoginResAck) result).resCode;
		} else if (result instanceof SendSmsCodeAck2) {
			return ((SendSmsCodeAck2) result).resCode;
		}
		return ((GetPicCodeAck) result).resCode;
	}
}
