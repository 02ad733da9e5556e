/*
 * Logs at info or error level through android.util.Log, formatting the message only when arguments
 * are given.
 */
package com.yy.android.udbopensdk.log;

import android.util.Log;

public class LogUtil {

	/**
	 * With no arguments the text is logged as is, so a stray percent sign cannot break it. If
	 * formatting with arguments throws, the raw format string is logged instead.
	 */
	private static String format(String format, Object... args) {
		if (args == null || args.length == 0) {
			return format;
		}
		try {
			return String.format(format, args);
		} catch (Exception e) {
			return format;
		}
	}

	public static void i(String tag, String format, Object... args) {
		Log.i(tag, format(format, args));
	}

	public static void e(String tag, String format, Object... args) {
		Log.e(tag, format(format, args));
	}
}
