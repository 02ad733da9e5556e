/*
 * Writes to android.util.Log, using the caller's simple class name as the tag.
 */
package com.yy.androidlib.util.logging;

import android.util.Log;

/**
 * Log lines of the library, tagged with the calling class.
 */
public final class Logger {

	/** A message formatted with String.format. */
	public static void info(String format, Object... args) {
		Log.i(callerTag(), args.length == 0 ? format : String.format(format, args));
	}

	public static void warn(String msg) {
		Log.w(callerTag(), msg);
	}

	private static String callerTag() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// Index 2 skips callerTag and the public logging method to reach the caller; for example,
		// com.a.B gives the tag B. This holds only when callerTag is called directly from info or
		// warn.
		String name = stack.length > 2 ? stack[2].getClassName() : "Logger";
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
