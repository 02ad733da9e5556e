/*
 * Holds the code and reason that UdbProtoParser pops, in that order, from a SEND_SMS4LOGIN_ACK
 * body.
 */
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

/**
 * 下发登录短信验证码（sendSMS4LoginReq）的应答
 */
public class SendSMS4LoginResAck implements IUdbResult {
	public int resCode;
	public String reason;

	@Override
	public String toString() {
		return "SendSMS4LoginResAck{resCode=" + resCode + ", reason=" + reason + "}";
	}
}
