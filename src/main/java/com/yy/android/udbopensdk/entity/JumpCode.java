/*
 * Holds the ticket bytes exactly as given, without copying them.
 */
package com.yy.android.udbopensdk.entity;

/**
 * ExchangeTicketByte 的结果：给业务服务器校验用的一次性票据（ms1）
 */
public class JumpCode {
	private byte[] otps;

	public JumpCode(byte[] otps) {
		this.otps = otps;
	}

	public byte[] getOtps() {
		return otps;
	}
}
