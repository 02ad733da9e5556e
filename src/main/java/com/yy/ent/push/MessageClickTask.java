/*
 * Runnable posted by EntPushMessageHandler for each custom message. It reports a click for the
 * message to UTrack, using the application context, and shows the raw custom payload in a long
 * toast.
 */
package com.yy.ent.push;

import android.content.Context;
import android.widget.Toast;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

final class MessageClickTask implements Runnable {
	final EntPushMessageHandler owner;
	final Context context;
	final UMessage message;

	MessageClickTask(EntPushMessageHandler owner, Context context, UMessage message) {
		this.owner = owner;
		this.context = context;
		this.message = message;
	}

	@Override
	public final void run() {
		UTrack.getInstance(context.getApplicationContext()).trackMsgClick(message);
		Toast.makeText(context, message.custom, Toast.LENGTH_LONG).show();
	}
}
