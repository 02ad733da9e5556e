package com.yy.android.udbopensdk.connect;

/**
 * 一次发给 UDB 服务器的请求
 */
public interface ISocketParams {
	/** 交换密钥之后发送的明文请求包 */
	byte[] getReqData();

	/** 同一请求在短时间内重复发送时的判别键 */
	String toString4RepeatChecking();
}
