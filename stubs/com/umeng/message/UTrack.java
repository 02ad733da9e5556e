/*
 * Stand-in for the Umeng push SDK's UTrack (not served): keeps the ids of the clicked messages in
 * memory and in the log, and sends nothing.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
	private static UTrack instance;
	private final List<String> clicked = new ArrayList<String>();

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public synchronized void trackMsgClick(UMessage msg) {
		clicked.add(msg.msg_id);
		Log.d("UTrack", "click " + msg.msg_id);
	}
}
