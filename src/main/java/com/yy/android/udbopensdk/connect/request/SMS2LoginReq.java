/*
 * Builds the request that logs in with a phone number and an SMS code. getReqData packs the five
 * constructor values into one SMS2LOGIN_REQ packet and wraps it for the DST_MODULE server module.
 * The repeat-check key uses only phone and code, so two sends that differ only in picture code or
 * extension get the same key.
 */
package com.yy.android.udbopensdk.connect.request;

import com.yy.android.udbopensdk.UdbProtoNative;
import com.yy.android.udbopensdk.connect.ISocketParams;
import com.yy.android.udbopensdk.parser.UdbProtoParser.UdbProto.Type;

/**
 * 用手机号和短信验证码登录
 */
public class SMS2LoginReq implements ISocketParams {
	public static String DST_MODULE = "lg_udb_mob";

	private final String phone;
	private final String smsCode;
	private final String picId;
	private final String picCode;
	private final String extension;

	public SMS2LoginReq(String phone, String smsCode, String picId, String picCode, String extension) {
		this.phone = phone;
		this.smsCode = smsCode;
		this.picId = picId;
		this.picCode = picCode;
		this.extension = extension;
	}

	@Override
	public byte[] getReqData() {
		// The order of the put calls is the packet layout, so reordering them changes the bytes
		// that are sent.
		byte[] req = new UdbProtoNative.Pack(Type.SMS2LOGIN_REQ).putString(phone).putString(smsCode)
				.putString(picId).putString(picCode).putString(extension).toPacket();
		return UdbProtoNative.toComTransMsg(DST_MODULE, req);
	}

	@Override
	public String toString4RepeatChecking() {
		return "SMS2Login_" + phone + "_" + smsCode;
	}
}
