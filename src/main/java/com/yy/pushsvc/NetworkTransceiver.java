/*
 * Forwards each typed request to nativeHelper.send and logs the type and return code. The return
 * value is handed back unchanged for the caller to interpret.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.util.PushLog;

/**
 * Sends the state machine's requests to the push server through the native side.
 */
public class NetworkTransceiver {
	private final nativeHelper mHelper;

	public NetworkTransceiver(nativeHelper helper) {
		mHelper = helper;
	}

	public int sendRequest(int type, byte[] data) {
		int ret = mHelper.send(type, data);
		PushLog.inst().log("NetworkTransceiver.sendRequest type=" + type + ", ret=" + ret);
		return ret;
	}
}
