/*
 * Process-wide singleton. The device id and token are guarded by the instance lock, while the
 * context is set by setContext and read without it.
 */
package com.yy.pushsvc;

import android.content.Context;

/**
 * What this process knows of the push identity: the device id sent in requests, the token the
 * app got last, and the largest broadcast message id seen (kept in preferences).
 */
public class PushConfig {
	private static PushConfig sInstance = new PushConfig();
	private Context mContext;
	private byte[] mDeviceID;
	private byte[] mToken;

	public static PushConfig getPushConfig() {
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public synchronized void setDeviceID(byte[] deviceID) {
		mDeviceID = deviceID;
	}

	public synchronized byte[] getDeviceID() {
		return mDeviceID;
	}

	public synchronized void setToken(byte[] token) {
		mToken = token;
	}

	public long getMaxBroadId() {
		// Before setContext there is nothing to read, so 0 is returned, the same as when the
		// preference was never written.
		if (null == mContext) {
			return 0;
		}
		return mContext.getSharedPreferences("pushsvc_config", Context.MODE_PRIVATE).getLong("MaxBroadId", 0);
	}
}
