/*
 * Turns start requests into notifications and handles the clicks on them. onStartCommand reads the
 * command type and stops at once when there is none. An intent that carries the click marker goes
 * to onClicked; any other goes to showNotification. showNotification copies the whole request into
 * the notification's click intent, points it back at this service and adds the marker. A click
 * therefore delivers the same extras again, and onClicked can act on them.
 */
package com.yy.pushsvc;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

/**
 * Shows the notifications that PushService asks for (PushNotificationCmdType: only inform, open
 * a URL, open the app, open an activity). A click comes back here: it opens what the message
 * names, with its payload, and tells the push service and the app which message was clicked.
 */
public class RemoteService extends Service {
	private static final String CMD_CLICKED = "PushNotificationCmdClicked";
	/**
	 * Counts notifications in this process, so the first one gets 1. Each value serves as both the
	 * notification ID and the PendingIntent request code.
	 */
	private static int sNotificationID = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without a command type, ends at the check below.
		String cmd = null == intent ? null : intent.getStringExtra("PushNotificationCmdType");
		PushLog.inst().log("RemoteService.onStartCommand cmd=" + cmd);
		if (null == cmd) {
			// With START_NOT_STICKY the system does not restart this service with a null intent
			// after killing it.
			return START_NOT_STICKY;
		}
		// Only the click intent built in showNotification carries this marker, so a fresh request
		// never takes the click path.
		if (CMD_CLICKED.equals(intent.getStringExtra("PushNotificationClick"))) {
			onClicked(intent, cmd);
		} else {
			showNotification(intent);
		}
		return START_NOT_STICKY;
	}

	private void showNotification(Intent intent) {
		// Each notification needs its own request code. With one shared code, FLAG_UPDATE_CURRENT
		// would rewrite the extras of earlier notifications, and every one of them would open the
		// last message.
		int id = ++sNotificationID;
		// new Intent(intent) copies every extra, so the later click brings back the command, URL,
		// payload and extra intent.
		Intent click = new Intent(intent).setComponent(new ComponentName(this, RemoteService.class))
				.putExtra("PushNotificationClick", CMD_CLICKED);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(smallIcon(this))
				.setTicker(intent.getStringExtra("PushNotificationArgTicker"))
				.setContentTitle(intent.getStringExtra("PushNotificationArgTitle"))
				.setContentText(intent.getStringExtra("PushNotificationArgText"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getService(this, id, click,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify("pushsvc", id, builder.build());
	}

	private void onClicked(Intent intent, String cmd) {
		Intent open = null;
		if ("PushNotificationCmdOpenURL".equals(cmd)) {
			String url = intent.getStringExtra("PushNotificationArgURL");
			if (null != url) {
				open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
		} else if ("PushNotificationCmdStartApp".equals(cmd)) {
			// getLaunchIntentForPackage gives null for a package with no launcher activity, and
			// then nothing is opened.
			open = getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("PushNotificationArgPkgName"));
		} else if ("PushNotificationCmdStartActivity".equals(cmd)) {
			open = new Intent().setClassName(intent.getStringExtra("PushNotificationArgPkgName"),
					intent.getStringExtra("PushNotificationArgActivity"));
		}
		if (null != open) {
			// Needed because the activity is started from a service context, which has no task of
			// its own.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			open.putExtra("payload", intent.getByteArrayExtra("PushNotificationArgPayload"));
			startActivity(open);
		}

		// This runs for every command, even when nothing was opened, so an inform-only
		// notification still reports its click.
		Intent extra = intent.getParcelableExtra("PushNotificationExtraIntent");
		if (null != extra) {
			long msgID = extra.getLongExtra("PushNotificationMsgID", -1);
			// A missing app key falls back to this app's manifest key, and a missing message ID
			// goes out as -1.
			int appKey = extra.getIntExtra("AppKey", AppPackageUtil.getAppKey(this));
			Intent clicked = new Intent().putExtra("PushBroadcastType", "ClickedNotificationMsgID").putExtra("MsgID", msgID);
			// Each broadcast is a copy of clicked, so each gets its own action and target package:
			// one goes to the push service's package, the other to this app.
			sendBroadcast(new Intent(clicked).setAction(CommonHelper.getPushServiceAction(appKey))
					.setPackage(extra.getStringExtra("PushNotificationPushSvcPkgName")));
			sendBroadcast(new Intent(clicked).setAction(CommonHelper.getAppKeyStringByAppID(appKey))
					.setPackage(getPackageName()));
		}
	}

	static int smallIcon(Context context) {
		int icon = context.getApplicationInfo().icon;
		// A value of 0 means the app declares no icon, and a notification needs a small icon, so
		// the system chat icon is used instead.
		return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
	}
}
