/*
 * Holds the code and reason popped from a SEND_SMS_CODE_ACK2 body, the same layout as
 * SendSMS4LoginResAck.
 */
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

/**
 * 凭密码下发短信验证码（UdbLoginReq2）的应答
 */
public class SendSmsCodeAck2 implements IUdbResult {
	public int resCode;
	public String reason;

	@Override
	public String toString() {
		return "SendSmsCodeAck2{resCode=" + resCode + ", reason=" + reason + "}";
	}
}
