/*
 * Stand-in for the Umeng push SDK's log helper com.umeng.common.message.Log (not served): writes to
 * the Android log.
 */
package com.umeng.common.message;

public final class Log {
	private Log() {
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void b(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
