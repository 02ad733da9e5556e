/*
 * init finds this app's receivers by querying the package manager for the app key's action within
 * its own package. It then starts PushService with the key, the test flag and the receiver
 * components as intent extras. Calling init again sends another start command with a fresh list.
 */
package com.yy.pushsvc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the push service: starts PushService for this app's key, with the app's
 * receivers of that key's action (the manifest's YYPushMsgBroadcastReceiver subclasses).
 */
public class PushMgr {
	private static PushMgr sInstance = new PushMgr();

	public static PushMgr getInstace() {
		return sInstance;
	}

	public void init(Context context, boolean isTest) {
		int appKey = AppPackageUtil.getAppKey(context);
		PushLog.inst().log("PushMgr.init appKey=" + appKey + ", test=" + isTest);
		ArrayList<ComponentName> receivers = new ArrayList<ComponentName>();
		// setPackage limits the query to this app's own receivers, and a null result is treated as
		// none.
		List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(
				new Intent(CommonHelper.getAppKeyStringByAppID(appKey)).setPackage(context.getPackageName()), 0);
		if (null != infos) {
			for (ResolveInfo info : infos) {
				// The manifest entry's package and class name make an explicit component, so
				// Push2AppMsgSender can address each receiver directly.
				receivers.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			}
		}
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra("TestFlag", isTest);
		intent.putExtra("AppID", appKey);
		intent.putParcelableArrayListExtra("AppReceiverList", receivers);
		context.startService(intent);
	}

	/**
	 * The receiver has told the service already (AppMsgReceived); this is the app's log of it.
	 */
	public void onMsgReceived(long msgID) {
		PushLog.inst().log("PushMgr.onMsgReceived msgID=" + msgID);
	}
}
