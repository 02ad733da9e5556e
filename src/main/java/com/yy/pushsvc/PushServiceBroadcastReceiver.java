/*
 * setPushService has to be called before broadcasts arrive; until then every broadcast is logged
 * and ignored.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.util.PushLog;

/**
 * Registered by PushService for its own action: the apps tell it that a message arrived
 * (AppMsgReceived) or that its notification was clicked (ClickedNotificationMsgID).
 */
public class PushServiceBroadcastReceiver extends BroadcastReceiver {
	private PushService mPushService;

	public void setPushService(PushService ps) {
		mPushService = ps;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("PushBroadcastType");
		// A missing MsgID arrives as -1 and is passed on as is.
		long msgID = intent.getLongExtra("MsgID", -1);
		PushLog.inst().log("PushServiceBroadcastReceiver.onReceive type=" + type + ", msgID=" + msgID);
		if (null == mPushService || null == type) {
			return;
		}
		// Types other than these two are ignored after logging.
		if (type.equals("AppMsgReceived")) {
			mPushService.onAppReceivedPushMsg(msgID);
		} else if (type.equals("ClickedNotificationMsgID")) {
			mPushService.onClickNotification(msgID);
		}
	}
}
