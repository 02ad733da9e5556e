/*
 * Packs and unpacks the body field by field through Marshallable. pack and unpack must keep the
 * same order, title through notifyFlag, or every later field is read from the wrong bytes.
 */
package com.yy.pushsvc.msg;

import java.util.Map;

/**
 * Body of a push message: what a notification shows (title, description, url), the app's own
 * payload and extra fields (ticker, activity). notifyFlag bit 1: notify only while the app is
 * not running; bit 2: only while it is in the background.
 */
public class InternalServiceBroadcastMsg extends Marshallable {
	public static final int NOTIFY_WHEN_APP_NOT_RUNNING = 1;
	public static final int NOTIFY_WHEN_APP_IN_BACKGROUND = 2;

	public String title;
	public String description;
	public String url;
	public byte[] payload;
	public Map<String, String> exMsgs;
	public int notifyFlag;

	/**
	 * The bits are tested separately: a flag of 3 sets both and 0 sets neither. With 2, this
	 * returns false and notifyWhenAppInBackGround returns true.
	 */
	public boolean notifyWhenAppNotRunning() {
		return (notifyFlag & NOTIFY_WHEN_APP_NOT_RUNNING) != 0;
	}

	public boolean notifyWhenAppInBackGround() {
		return (notifyFlag & NOTIFY_WHEN_APP_IN_BACKGROUND) != 0;
	}

	@Override
	protected void pack() {
		pushString(title);
		pushString(description);
		pushString(url);
		pushBytes(payload);
		pushMap(exMsgs);
		pushInt(notifyFlag);
	}

	@Override
	protected void unpack() {
		title = popString();
		description = popString();
		url = popString();
		payload = popBytes();
		exMsgs = popMap();
		notifyFlag = popInt();
	}
}
