/*
 * Stand-in for the Umeng push SDK's UmengNotificationClickHandler (not served): a click on a push
 * notification is counted (UTrack) and then does what the message's after_open says: open the
 * app, a URL, an activity of the app, an update check, or the app's own custom action.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;
import com.umeng.update.UmengUpdateAgent;

public class UmengNotificationClickHandler implements UHandler {

	@Override
	public void handleMessage(Context context, UMessage msg) {
		UTrack.getInstance(context).trackMsgClick(msg);
		if (UMessage.NOTIFICATION_GO_URL.equals(msg.after_open)) {
			openUrl(context, msg);
		} else if (UMessage.NOTIFICATION_GO_ACTIVITY.equals(msg.after_open)) {
			openActivity(context, msg);
		} else if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		} else if (UMessage.NOTIFICATION_GO_UPDATE.equals(msg.after_open)) {
			autoUpdate(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			start(context, intent);
		}
	}

	public void openUrl(Context context, UMessage msg) {
		if (!TextUtils.isEmpty(msg.url)) {
			start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)));
		}
	}

	public void openActivity(Context context, UMessage msg) {
		if (!TextUtils.isEmpty(msg.activity)) {
			start(context, new Intent().setClassName(context, msg.activity));
		}
	}

	public void autoUpdate(Context context, UMessage msg) {
		UmengUpdateAgent.update(context);
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
