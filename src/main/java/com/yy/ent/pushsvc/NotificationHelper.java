/*
 * Shows one push notification under a fixed id, replacing the previous one. A blank title becomes
 * the app name and a blank text becomes an empty string. The notification is auto-cancelling and
 * not ongoing.
 */
package com.yy.ent.pushsvc;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.show.ui.R;

public final class NotificationHelper {

	/**
	 * Every call uses this same id, so this helper shows at most one push notification at a time.
	 */
	private static final int PUSH_NOTIFY_ID = 165191070;
	
	public static void showNotification(Context context, String title, String text, PendingIntent contentIntent) {

		// A null context returns at once and nothing is posted.
		if (context == null) {
			return;
		}
		
		String tickerText;
		String contentText;
		//Tile和Content如果为空就加上默认文本
		if (FP.empty(title)) {
			tickerText = context.getResources().getString(R.string.app_name);
		} else {
			tickerText = title;
		}
		if (FP.empty(text)) {
			contentText = "";
		} else {
			contentText = text;
		}
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(com.yy.ent.show.ui.R.drawable.ic_launcher)
				.setContentTitle(tickerText).setContentText(contentText)
				.setContentIntent(contentIntent).setOngoing(false)
				.setAutoCancel(true);
		
		// Cancelling the old notification under the same id before notify means the new push is
		// posted fresh rather than merged into the old one.
		getNotificationManager(context).cancel(PUSH_NOTIFY_ID);
		getNotificationManager(context).notify(PUSH_NOTIFY_ID, builder.build());
	}
	
	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

}
