/*
 * Connectivity is read from the service's ConnectivityManager on every check, not from the
 * broadcast's extras. With no manager or no active network, every check answers false.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.pushsvc.util.PushLog;

/**
 * Tells the service's state machine when the network comes or goes (event 203: resume or pause
 * the connection).
 */
public class PushNetworkChangeReceiver extends BroadcastReceiver {
	private final PushService mPushService;

	public PushNetworkChangeReceiver(PushService ps) {
		mPushService = ps;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean available = isNetworkAvailable();
		PushLog.inst().log("PushNetworkChangeReceiver.onReceive network available=" + available);
		// The flag is boxed and sent through the service's main-thread event path, so the state
		// machine handles it on the main thread.
		mPushService.sendEventToServiceOnMainThread(203, Boolean.valueOf(available));
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return null != info && info.isConnected();
	}

	public boolean isWifi() {
		NetworkInfo info = activeNetwork();
		// Wi-Fi counts only when it is connected; a connected mobile network gives false.
		return null != info && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) mPushService.getSystemService(Context.CONNECTIVITY_SERVICE);
		return null == cm ? null : cm.getActiveNetworkInfo();
	}
}
