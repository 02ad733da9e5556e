/*
 * Static constants plus two process-wide flags. Each action embeds the app key, so each app's
 * broadcasts are kept apart. Both flags are read and written under the class lock.
 */
package com.yy.pushsvc;

/**
 * Names and flags shared by the push service and the apps: the actions that reach an app's
 * receivers and the service's own receiver, the version, the test and restart flags.
 */
public class CommonHelper {
	private static final int VERSION = 1;
	private static boolean sTestFlag = false;
	/**
	 * Starts true, and only setRestartFlag changes it.
	 */
	private static boolean sRestartFlag = true;

	public static String getPushIdentification() {
		return "yypushsvc";
	}

	public static int getVersion() {
		return VERSION;
	}

	/** action of the broadcasts that carry tokens, messages and results to the app with this key */
	public static String getAppKeyStringByAppID(int appKey) {
		// For example, key 123 gives com.yy.pushsvc.PushMsg123. PushMgr queries receivers with
		// this action and Push2AppMsgSender broadcasts on it.
		return "com.yy.pushsvc.PushMsg" + appKey;
	}

	/** action of the broadcasts that the apps send to the push service of the app with this key */
	public static String getPushServiceAction(int appKey) {
		// Same scheme with the PushService prefix, so key 123 gives com.yy.pushsvc.PushService123.
		return "com.yy.pushsvc.PushService" + appKey;
	}

	public static String getWakeUpBroadcastAction() {
		return "com.yy.pushsvc.WakeUp";
	}

	public static String getJNILogName() {
		return "pushsvc_jni_log";
	}

	public static String getJNIWatcherName() {
		return "pushsvc_jniwatcher";
	}

	/**
	 * One-way: nothing in this class clears the flag again.
	 */
	public static synchronized void setTestFlag() {
		sTestFlag = true;
	}

	public static synchronized boolean getTestFlag() {
		return sTestFlag;
	}

	public static synchronized void setRestartFlag(boolean restart) {
		sRestartFlag = restart;
	}

	public static synchronized boolean getRestartFlag() {
		return sRestartFlag;
	}
}
