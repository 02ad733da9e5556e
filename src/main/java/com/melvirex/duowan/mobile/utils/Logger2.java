package com.melvirex.duowan.mobile.utils;

import android.os.Process;
import android.util.Log;

import com.yy.base.Marker;

import java.util.IllegalFormatException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Helper class wrapping the official {@link Log}; nothing is written to logcat while a backend logger is set.
 */
public final class Logger2 {

  /** backend logger. */
  private static Marker delegate = null;
  /**
   * 1 << 17 is 131072 and 1 << 18 is 262144.
   */
  private static long maxFileSize = (1 << 17);
  private static long maxFileSizeBytes = (1 << 18);

	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	private static String logFileName = "imsdk.txt";
  private static AtomicReference<String> processTag = new AtomicReference<String>("com.duowan.mobile");

  /**
   * log verbose message at level verbose.
   */
  public static void verbose(Object src, String format, Object... args) {
    try {
      String msg = String.format(format, args);
      int callLineNumber = callerLineNumber();
      String callFileName = callerFileName();
      String formattedMsg = formatMessage(src, callFileName, callLineNumber, msg);
		// When a delegate is set the message is formatted but dropped; nothing goes to logcat.
		if (delegate != null) {
		} else {
			 Log.v("imcloudsdk", formattedMsg);
		}
    } catch (IllegalFormatException e) {
      e.printStackTrace();
    }
  }

  /** log verbose message at verbose level. */
  public static void verbose(Object src, String msg) {
    // wrap around message
    int callLineNumber = callerLineNumber();
    String callFileName = callerFileName();
    String formattedMsg = formatMessage(src, callFileName, callLineNumber, msg);

		if (delegate != null) {
		} else {
			Log.v("imcloudsdk", formattedMsg);
		}
  }

  /**
   * log debug message formatted at debug level.
   */
  public static void debug(Object src, String format, Object... args) {
    try {
      // A bad format throws IllegalFormatException before anything is logged, and only a stack
      // trace is printed.
      String msg = String.format(format, args);
      int callLineNumber = callerLineNumber();
      String callFileName = callerFileName();
      String formattedMsg = formatMessage(src, callFileName, callLineNumber, msg);
		if (delegate != null) {
		} else {
			Log.d("imcloudsdk", formattedMsg);
		}
    } catch (IllegalFormatException e) {
      e.printStackTrace();
    }
  }

  /**
   * log debug message at debug level.
   * 
   * @return the given message
   */
  public static String debugAndReturn(Object target, String msg) {
    // wrap around message
    int callLineNumber = callerLineNumber();
    String callFileName = callerFileName();
    String formattedMsg = formatMessage(target, callFileName, callLineNumber, msg);
		if (delegate != null) {
		} else {
			Log.d("imcloudsdk", formattedMsg);
		}
    // The raw message is returned, without the process, thread and caller suffix.
    return msg;
  }

  /**
   * log info message in format.
   */
  public static void info(Object target, String format, Object... args) {
    try {
      String msg = String.format(format, args);
      int callLineNumber = callerLineNumber();
      String callFileName = callerFileName();
      String formattedMsg = formatMessage(target, callFileName, callLineNumber, msg);
		if (delegate != null) {
		} else {
			Log.i("imcloudsdk", formattedMsg);
		}
    } catch (IllegalFormatException e) {
      e.printStackTrace();
    }
  }

  /**
   * log waring message at waring level.
   */
  public static void warn(Object target, String msg) {
    // wrap around message
    int callLineNumber = callerLineNumber();
    String callFileName = callerFileName();
    String formattedMsg = formatMessage(target, callFileName, callLineNumber, msg);
		if (delegate != null) {

		} else {
			Log.w("imcloudsdk", formattedMsg);
		}
  }

  /**
   * log waring message formatted at waring level.
   */
  public static void warn(Object src, String format, Object... args) {
    try {
      String msg = String.format(format, args);
      int callLineNumber = callerLineNumber();
      String callFileName = callerFileName();
      String formattedMsg = formatMessage(src, callFileName, callLineNumber, msg);
		if (delegate != null) {

		} else {
			Log.w("imcloudsdk", formattedMsg);
		}
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * log error message at error level.
   */
  public static void error(Object target, String msg) {
    // wrap around message
    int callLineNumber = callerLineNumber();
    String callFileName = callerFileName();
    String formattedMsg = formatMessage(target, callFileName, callLineNumber, msg);
		if (delegate != null) {

		} else {
			Log.e("imcloudsdk", formattedMsg);
		}
  }

  /**
   * log error message formatted at error level, a trailing Throwable argument is logged with it.
   */
  public static void error(Object src, String format, Object... args) {
    try {
      String msg = String.format(format, args);
      int callLineNumber = callerLineNumber();
      String callFileName = callerFileName();
      String formattedMsg = formatMessage(src, callFileName, callLineNumber, msg);
		if (delegate != null) {

      } else {
        // A trailing Throwable is passed to logcat so its stack trace is printed; it is also used
        // as a format argument.
        if (args.length > 0 && (args[args.length - 1] instanceof  Throwable)) {
          Log.e("imcloudsdk", formattedMsg, (Throwable) args[args.length - 1]);
        } else {
          Log.e("imcloudsdk", formattedMsg);
        }
		}
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Log caught exception.
   */
  public static void logException(Object myTag, Throwable e) {
    // process tag
    int callLineNumber = callerLineNumber();
    String callFileName = callerFileName();

    // extract the caller's method name
    String method = Thread.currentThread().getStackTrace()[4].getMethodName();

    StringBuilder builder = new StringBuilder();
    if (myTag instanceof String) {
      builder.append((String) myTag);
    } else {
      // A null tag throws NullPointerException here, and again in formatMessage.
      builder.append(myTag.getClass().getSimpleName());
    }
    builder.append(" Exception occurs at ")
             .append("(P:").append(Process.myPid()).append(")")
             .append("(T:").append(Thread.currentThread().getId()).append(") ")
             .append("at ").append(method).append(" (")
             .append(callFileName).append(":")
             .append(callLineNumber).append(")");

		if (delegate != null) {
		} else {
			Log.e("imcloudsdk", builder.toString(), e);
		}
	}

  /** format message with line num and tag. */
  private static String formatMessage(Object myTag, String callerName, int callerLineNumber, String msg) {
    // compose message according to following format
    // msg (P:123)(T:123)(C:className)at (fileName:lineNumber)
    StringBuilder builder = new StringBuilder();
    String sClass;
    if (myTag instanceof String) {
      sClass = (String) myTag;
    } else {
      sClass = myTag.getClass().getSimpleName();
    }
    builder.append(msg)
               .append("(P:").append(Process.myPid()).append(")")
               .append("(T:").append(Thread.currentThread().getId()).append(")")
               .append("(C:").append(sClass).append(")")
               .append("at (").append(callerName).append(":")
               .append(callerLineNumber).append(")");
    return builder.toString();
  }

  /** caller line number, frame 4 is the code that called the logging method. */
  private static int callerLineNumber() {
    // The depth is fixed at 4, so these helpers must be called directly from a public logging
    // method; any extra wrapper shifts the frame.
    return Thread.currentThread().getStackTrace()[4].getLineNumber();
  }

  /** caller file name. */
  private static String callerFileName() {
    return Thread.currentThread().getStackTrace()[4].getFileName();
  }
}
