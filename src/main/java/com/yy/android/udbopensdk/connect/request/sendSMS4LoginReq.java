/*
 * Builds the request that asks the server to send a login code to a phone: a SEND_SMS4LOGIN_REQ
 * packet of phone then extension, wrapped for DST_MODULE. The repeat-check key holds only the
 * phone, so requests for the same phone with different extensions share a key.
 */
package com.yy.android.udbopensdk.connect.request;

import com.yy.android.udbopensdk.UdbProtoNative;
import com.yy.android.udbopensdk.connect.ISocketParams;
import com.yy.android.udbopensdk.parser.UdbProtoParser.UdbProto.Type;

/**
 * 请求给手机号下发登录用的短信验证码
 */
public class sendSMS4LoginReq implements ISocketParams {
	public static String DST_MODULE = "lg_udb_mob";

	private final String phone;
	private final String extension;

	public sendSMS4LoginReq(String phone, String extension) {
		this.phone = phone;
		this.extension = extension;
	}

	@Override
	public byte[] getReqData() {
		byte[] req = new UdbProtoNative.Pack(Type.SEND_SMS4LOGIN_REQ).putString(phone).putString(extension).toPacket();
		return UdbProtoNative.toComTransMsg(DST_MODULE, req);
	}

	@Override
	public String toString4RepeatChecking() {
		return "sendSMS4Login_" + phone;
	}
}
