/*
 * Stand-in for the Umeng push SDK's UmengMessageHandler (not served): a custom message goes to
 * dealWithCustomMessage (nothing by default); a notification message is built by getNotification
 * and shown, and a click on it reaches the PushAgent's notification click handler.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.umeng.message.entity.UMessage;

/**
 * Any display_type other than "custom" takes the notification path, where a null from
 * getNotification shows nothing. Sound and vibration are added only when the message asks for them
 * and PushAgent.muted() says the mute window has passed. Each notification takes PushAgent's next
 * id, auto-cancels, and goes on the "umeng_push" channel, which is created on first use from API
 * 26.
 */
public class UmengMessageHandler implements UHandler {
	static final String CHANNEL = "umeng_push";

	@Override
	public void handleMessage(Context context, UMessage msg) {
		if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
		} else {
			dealWithNotificationMessage(context, msg);
		}
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Notification notification = getNotification(context, msg);
		if (notification == null) {
			return;
		}
		PushAgent agent = PushAgent.getInstance(context);
		if (!agent.muted()) {
			notification.defaults |= (msg.play_sound ? Notification.DEFAULT_SOUND : 0)
					| (msg.play_vibrate ? Notification.DEFAULT_VIBRATE : 0);
		}
		int id = agent.nextNotificationId();
		if (notification.contentIntent == null) {
			notification.contentIntent = agent.clickIntent(context, msg, id);
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		manager(context).notify(id, notification);
	}

	public Notification getNotification(Context context, UMessage msg) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
		builder.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker)
				.setSmallIcon(getSmallIconId(context, msg)).setAutoCancel(true);
		Bitmap large = getLargeIcon(context, msg);
		if (large != null) {
			builder.setLargeIcon(large);
		}
		return builder.build();
	}

	/** No picture comes with a message here. */
	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return null;
	}

	public int getSmallIconId(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
	}

	static NotificationManager manager(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
		}
		return manager;
	}
}
