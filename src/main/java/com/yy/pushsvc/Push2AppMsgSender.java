package com.yy.pushsvc;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.yy.pushsvc.util.PushLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands what the server sends to the apps' receivers (YYPushMsgBroadcastReceiver): to each
 * receiver it was given, else by the app key's action. Sent savely (from the start), the action
 * broadcast stays inside this package.
 */
public class Push2AppMsgSender {
	private final PushService mPushService;
	private final List<ComponentName> mReceivers = new ArrayList<ComponentName>();
	private boolean mSavely = true;
	private int mNotificationID = 0;

	public Push2AppMsgSender(PushService ps) {
		mPushService = ps;
	}

	public void addAppReceivers(List<ComponentName> receivers) {
		for (ComponentName cp : receivers) {
			if (!mReceivers.contains(cp)) {
				mReceivers.add(cp);
			}
		}
	}

	public void setMsgSavely() {
		mSavely = true;
	}

	public void sendToken(int appKey, byte[] token) {
		send(appKey, new Intent().putExtra("token", token));
	}

	public void sendCustomMsg(int appKey, long uid, long msgID, byte[] payload) {
		send(appKey, new Intent().putExtra("payload", payload).putExtra("MsgID", msgID).putExtra("uid", uid));
	}

	public void sendRegPushAppRes(int appKey, String account, int result) {
		send(appKey, new Intent().putExtra("RegPushAppRes", result).putExtra("account", account));
	}

	public void sendUnregPushAppRes(int appKey, String account, int result) {
		send(appKey, new Intent().putExtra("UnregPushAppRes", result).putExtra("account", account));
	}

	public void sendSetTagRes(int appKey, int result) {
		send(appKey, new Intent().putExtra("SetTagRes", result));
	}

	public void sendDelTagRes(int appKey, int result) {
		send(appKey, new Intent().putExtra("DelTagRes", result));
	}

	/**
	 * A broadcast of the server to every device: shown at once, a click opens this app.
	 */
	public void sendNotification(byte[] title, byte[] text) {
		Intent launch = mPushService.getPackageManager().getLaunchIntentForPackage(mPushService.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mPushService)
				.setSmallIcon(RemoteService.smallIcon(mPushService))
				.setContentTitle(new String(title)).setContentText(new String(text)).setAutoCancel(true);
		if (null != launch) {
			builder.setContentIntent(PendingIntent.getActivity(mPushService, 0, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		((NotificationManager) mPushService.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify("pushsvc_broadcast", ++mNotificationID, builder.build());
	}

	private void send(int appKey, Intent intent) {
		PushLog.inst().log("Push2AppMsgSender.send appKey=" + appKey + ", receivers=" + mReceivers.size());
		if (mReceivers.isEmpty()) {
			intent.setAction(CommonHelper.getAppKeyStringByAppID(appKey));
			if (mSavely) {
				intent.setPackage(mPushService.getPackageName());
			}
			mPushService.sendBroadcast(intent);
			return;
		}
		for (ComponentName cp : mReceivers) {
			mPushService.sendBroadcast(new Intent(intent).setComponent(cp));
		}
	}
}
