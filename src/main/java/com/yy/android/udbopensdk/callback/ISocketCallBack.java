/*
 * Callback pair through which a socket exchange reports either the reply packet or a failure text.
 */
package com.yy.android.udbopensdk.callback;

/**
 * SocketConnect / SocketThread 的回调：onSuccess 收到已解密的应答包，onFail 为 ErrorCode.get 的格式
 */
public interface ISocketCallBack {
	void onSuccess(byte[] packet);

	void onFail(String failMsg);
}
