/*
 * The service calls onStartCommand on every start, but only the first call registers the wake-up
 * receiver. onDestroy unregisters it, so a later start can register again. The receiver runs for
 * each WakeUp broadcast and does nothing while offline.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.util.PushLog;

/**
 * Keeps the connection up: on each wake-up alarm of the service it asks the native side to
 * connect again if the connection was lost while the network is there.
 */
public class PushKeepaliveMgr {
	private final PushService mPushService;
	private BroadcastReceiver mWakeUpReceiver = null;

	public PushKeepaliveMgr(PushService ps) {
		mPushService = ps;
	}

	public void onStartCommand() {
		// Keeps repeated start commands from registering a second receiver.
		if (null != mWakeUpReceiver) {
			return;
		}
		mWakeUpReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = null == cm ? null : cm.getActiveNetworkInfo();
				PushLog.inst().log("PushKeepaliveMgr wake up, network=" + (null != info && info.isConnected()));
				if (null != info && info.isConnected()) {
					// Called on every wake-up while online; the code here does not check the
					// connection state first.
					nativeHelper.startService();
				}
			}
		};
		mPushService.registerReceiver(mWakeUpReceiver, new IntentFilter(CommonHelper.getWakeUpBroadcastAction()));
	}

	public void onDestroy() {
		if (null != mWakeUpReceiver) {
			mPushService.unregisterReceiver(mWakeUpReceiver);
			mWakeUpReceiver = null;
		}
	}
}
