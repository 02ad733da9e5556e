/*
 * Builds the general login request as one LOGIN_REQ2 packet. Its leading int chooses the mode:
 * password, account info, saved token, SMS code, sending an SMS by password, or refreshing a
 * picture code. The user, yyuid and the credential strings follow in a fixed order, and the packet
 * is wrapped for DST_MODULE. The repeat-check key joins type, user, yyuid and credential.
 */
package com.yy.android.udbopensdk.connect.request;

import com.yy.android.udbopensdk.UdbProtoNative;
import com.yy.android.udbopensdk.connect.ISocketParams;
import com.yy.android.udbopensdk.parser.UdbProtoParser.UdbProto.Type;

/**
 * 静态登录请求：按 loginType 携带密码、第三方帐号信息、已保存的令牌或短信验证码；
 * 也用于凭密码下发短信验证码和刷新图片验证码
 */
public class UdbLoginReq2 implements ISocketParams {
	public static String DST_MODULE = "lg_udb_mob";

	/**
	 * These are the loginType codes. The constructor does not check loginType against them, so any
	 * int is sent as given.
	 */
	public static final int TYPE_PASSWORD = 1;
	public static final int TYPE_ACCOUNT_INFO = 2;
	public static final int TYPE_TOKEN = 3;
	public static final int TYPE_SMS_CODE = 4;
	public static final int TYPE_SEND_SMS_BY_PWD = 5;
	public static final int TYPE_PIC_CODE = 6;

	private final int loginType;
	private final String user;
	private final long yyuid;
	private final String credential;
	private final String extraPwdType;
	private final String extraPwd;
	private final String extension;

	public UdbLoginReq2(int loginType, String user, long yyuid, String credential, String extraPwdType,
			String extraPwd, String extension) {
		this.loginType = loginType;
		this.user = user;
		this.yyuid = yyuid;
		this.credential = credential;
		this.extraPwdType = extraPwdType;
		this.extraPwd = extraPwd;
		this.extension = extension;
	}

	@Override
	public byte[] getReqData() {
		// yyuid is written as a long in every mode, even when it is zero, so the layout stays the
		// same whatever the type.
		byte[] req = new UdbProtoNative.Pack(Type.LOGIN_REQ2).putInt(loginType).putString(user).putLong(yyuid)
				.putString(credential).putString(extraPwdType).putString(extraPwd).putString(extension).toPacket();
		return UdbProtoNative.toComTransMsg(DST_MODULE, req);
	}

	@Override
	public String toString4RepeatChecking() {
		return "login2_" + loginType + "_" + user + "_" + yyuid + "_" + credential;
	}
}
