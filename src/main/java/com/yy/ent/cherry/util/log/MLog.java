/*
 * Static logging facade for Android: each public call checks the level in the shared options,
 * captures the caller's file, line and thread name on the calling thread, then posts the
 * formatting and output work to one background HandlerThread. That thread writes to Android's Log
 * and, through writeToLog, appends to a file managed by LogToES. All settings live in the volatile
 * s_option object, read on every call by the level checks and by tag selection. initialize should
 * run first so LogToES has a path, and flush and close are posted to the same queue so they run
 * after messages posted before them. Because formatting is deferred, argument objects are rendered
 * on the log thread, after the caller has moved on.
 */
package com.yy.ent.cherry.util.log;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.yy.ent.cherry.util.FP;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.IllegalFormatException;
import java.util.Map;

public class MLog {
	/**
	 * Holder filled in place by getLogOutputPaths(LogOutputPaths); its fields keep whatever
	 * LogToES set, so they may stay null when that call fails.
	 */
	public static class LogOutputPaths {
		/**
		 * The latest output log file. This is a full path.
		 */
		public String currentLogFile;

		/**
		 * The latest backup log file. This is a full path.
		 */
		public String latestBackupFile;

		/**
		 * The full path of the directory the log files locates. This is a
		 * directory.
		 */
		public String dir;
	}

	/**
	 * Volatile so that an options object installed by setOptions is seen by the log thread;
	 * setUniformTag and callers of getOptions change fields of this shared instance instead of
	 * replacing it.
	 */
	private volatile static LogOptions s_option = new LogOptions();
	/**
	 * Label that getThreadName puts in the "(T:...)" part when the caller runs on the main looper;
	 * it is public and not final, so callers can change it.
	 */
	public static String MAIN_THEAD_NAME = "Main&";
	/**
	 * Single thread that runs every posted output task in posting order; it must be started in the
	 * static block before sHandler is built, since static initializers run in text order and the
	 * handler needs its looper.
	 */
	private final static HandlerThread sHandlerThread = new HandlerThread("LogThread", 10);
	static {
		sHandlerThread.start();
	}
	private final static Handler sHandler = new Handler(sHandlerThread.getLooper());

	/**
	 * Levels are ordered 1 to 5, and a message of level L is emitted when logLevel <= L; for
	 * example, logLevel = LEVEL_INFO (3) drops verbose and debug calls but keeps info, warn and
	 * error.
	 */
	public static class LogOptions {
		public static final int LEVEL_VERBOSE = 1;
		public static final int LEVEL_DEBUG = 2;
		public static final int LEVEL_INFO = 3;
		public static final int LEVEL_WARN = 4;
		public static final int LEVEL_ERROR = 5;
		/*
		 * If provide non-empty strings, use the string as the tag for all
		 * log messages.
		 */
		public String uniformTag;

		/**
		 * The maximum total size for backing up log.
		 */
		public int backUpLogLimitInMB = 15;

		/**
		 * The default size of the in-memory buffer for buffering output logs.
		 */
		public int buffSizeInBytes = 32 * 1024;

		/**
		 * When printing stack trace, skip lines that don't contain this
		 * keyword. It can be null, while less readable.
		 */
		public String stackTraceFilterKeyword;
		/**
		 * The verbose default lets every level through, and any value above LEVEL_ERROR (5) makes
		 * every should... check false, silencing all levels.
		 */
		public int logLevel = LEVEL_VERBOSE;
		/**
		 * Output all verbose messages to file even formatted string
		 * calculation before logging and string allocation in file operation
		 * are expensive
		 */
		public boolean honorVerbose = false;
		/**
		 * The file name that log are written to.
		 */
		public String logFileName = "logs.txt";
	}

	/**
	 * This function must be called before logging messages. It sets the path
	 * that the messages should be written to.
	 * 
	 * @param logPaths
	 *            The full path of the file that the messages should be written
	 *            to.
	 * @return true if the log path have been configured successfully, false
	 *         otherwise.
	 */
	public static boolean initialize(String logPaths) {
		// Only sets the path; the current options object is left as it is.
		return LogToES.setLogPath(logPaths);
	}

	/**
	 * Return the output path of the log files, which has been prompted by the
	 * last log operation
	 */
	public static LogOutputPaths getLogOutputPaths() {
		// Always returns a new object, even on failure, and reports the failure only through an
		// error log line.
		LogOutputPaths outputPaths = new LogOutputPaths();
		if (!getLogOutputPaths(outputPaths)) {
			MLog.error("MLog", "failed to get log output paths.");
		}
		return outputPaths;
	}
	
	/**
	 * @return true if success
	 */
	public static boolean getLogOutputPaths(LogOutputPaths outputPaths) {
		// Uses the file name from the current options, so a later setOptions with another
		// logFileName changes which paths are reported.
		return LogToES.getLogOutputPaths(outputPaths, s_option.logFileName);
	}

	/**
	 * Set the options for this logging module in order to customize the
	 * behavior.
	 * 
	 * @param logPaths
	 *            The full path of the file that the messages should be written
	 *            to.
	 * @param option
	 *            Options for configuration. Setting null is the same as
	 *            providing a default LogOptions.
	 */
	public static boolean initialize(String logPaths, LogOptions option) {
		// Options go first so LogToES already has the new backup limit and buffer size when the
		// path is set; the result reflects only whether LogToES accepted the path.
		setOptions(option);
		return LogToES.setLogPath(logPaths);
	}

	/**
	 * Global TAG for the logger. Null or empty tags are ignored.
	 * 
	 * @param tag
	 *            tag for the logger
	 */
	public static void setUniformTag(String tag) {
		// Null or empty input is ignored, so this method cannot set uniformTag back to null once
		// it has been set.
		if (tag == null || tag.length() == 0) {
			return;
		}
		s_option.uniformTag = tag;
	}

	/**
	 * Get the path to log file.
	 */
	public static String getLogPath() {
		return LogToES.getLogPath();
	}

	/**
	 * Returns the live options object: level and tag changes take effect on the next call, but
	 * buffer size and backup limit reach LogToES only through setOptions.
	 */
	public static LogOptions getOptions() {
		return s_option;
	}

	/**
	 * Apply the options; returns false if the buffer size or the log file name
	 * is invalid.
	 */
	private static boolean setOptions(LogOptions option) {
		// A null argument installs fresh defaults rather than keeping the previous options.
		if (option == null) {
			option = new LogOptions();
		}
		s_option = option;
		// Both sizes are handed to LogToES before they are checked, so a false return does not
		// undo them, and the invalid options stay installed.
		LogToES.setBackupLogLimitInMB(s_option.backUpLogLimitInMB);
		LogToES.setBuffSize(s_option.buffSizeInBytes);
		if (s_option.buffSizeInBytes <= 0) {
			return false;
		}
		if (isNullOrEmpty(s_option.logFileName)) {
			return false;
		}
		return true;
	}

	/**
	 * The Logcat flag needs logLevel at verbose; the file flag also needs honorVerbose, so a
	 * file-only call is impossible. Caller details are read here on the calling thread because the
	 * stack index they use only holds in this call chain.
	 */
	public static void verbose(final Object obj, final String format, final Object... args) {
		final boolean outputToDDMS = shouldOutputVerboseToDDMS();
		final boolean outputToFile = shouldOutputVerboseToFile();

		if (outputToDDMS || outputToFile) {
			try {
				final int line = getCallerLineNumber();
				final String file = getCallerFilename();
				final String threadName = getThreadName();
				outputVerbose(obj, line, file, format, threadName, outputToDDMS, outputToFile, args);
			} catch (IllegalFormatException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getThreadName(){
		// Compares the current looper with the main one: on the main thread it gives
		// MAIN_THEAD_NAME, otherwise the numeric thread id as text.
		return (Looper.getMainLooper() != Looper.myLooper()) ? String.valueOf(Thread.currentThread().getId()) : MAIN_THEAD_NAME;
	}
	
	/**
	 * Skips the three stack lookups, so the message goes out with no level, tag, process, thread
	 * or file prefix.
	 */
	public static void verboseWithoutLineNumber(Object obj, String format, Object... args) {
		final boolean outputToDDMS = shouldOutputVerboseToDDMS();
		final boolean outputToFile = shouldOutputVerboseToFile();

		if (outputToDDMS || outputToFile) {
			try {
				outputVerbose(obj, format, outputToDDMS, outputToFile, args);
			} catch (IllegalFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike info, warn and error, there is no try block here; exceptions from the caller lookups
	 * reach the caller.
	 */
	public static void debug(Object obj, String format, Object... args) {
		if (shouldWriteDebug()) {
			int line = getCallerLineNumber();
			String file = getCallerFilename();
			String threadName = getThreadName();
			outputDebug(obj, format, threadName, line, file, args);
		}
	}

	public static void debugWithoutLineNumber(Object obj, String format, Object... args) {
		if (shouldWriteDebug()) {
			outputDebug(obj, format, args);
		}
	}

	public static void info(Object obj, String format, Object... args) {
		if (shouldWriteInfo()) {
			try {
				int line = getCallerLineNumber();
				String file = getCallerFilename();
				String threadName = getThreadName();
				outputInfo(obj, format, threadName, line, file, args);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static void infoWithoutLineNumber(Object obj, String format, Object... args) {
		if (shouldWriteInfo()) {
			try {
				outputInfo(obj, format, args);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static void warn(Object obj, String format, Object... args) {
		if (shouldWriteWarn()) {
			try {
				int line = getCallerLineNumber();
				String file = getCallerFilename();
				String threadName = getThreadName();
				outputWarning(obj, format, threadName, line, file, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void warnWithoutLineNumber(Object obj, String format, Object... args) {
		if (shouldWriteWarn()) {
			try {
				outputWarning(obj, format, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void error(Object obj, String format, Object... args) {
		if (shouldWriteError()) {
			try {
				int line = getCallerLineNumber();
				String file = getCallerFilename();
				String threadName = getThreadName();
				outputError(obj, format, threadName, line, file, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void errorWithoutLineNumber(Object obj, String format, Object... args) {
		if (shouldWriteError()) {
			try {
				outputError(obj, format, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void error(Object obj, String format, Throwable e, Object... args) {
		// The stack trace is joined into the format string; when args are given its '%' signs
		// are doubled so String.format prints them literally.
		error(obj, format + "\n" + traceForFormat(e, args), args);
	}

	public static void errorWithoutLineNumber(Object obj, String format,
			Throwable e, Object... args) {
		errorWithoutLineNumber(obj, format + "\n" + traceForFormat(e, args), args);
	}

	/**
	 * Example: a trace line holding "100%" with args {5} becomes "100%%", which String.format
	 * prints as "100%"; with no args, the output methods skip String.format, so the trace is left
	 * as is.
	 */
	private static String traceForFormat(Throwable e, Object... args) {
		String trace = stackTraceOf(e);
		return (args != null && args.length != 0) ? trace.replace("%", "%%") : trace;
	}

	/**
	 * Also captures the caller's method name so msgForException can name where the exception was
	 * logged.
	 */
	public static void error(Object obj, Throwable e) {
		if (shouldWriteError()) {
			int line = getCallerLineNumber();
			String file = getCallerFilename();
			String method = getCallerMethodName();
			outputError(obj, e, line, file, method);
		}
	}

	/**
	 * The message text is only the tag name from objClassName; the Throwable supplies the detail.
	 */
	public static void errorWithoutLineNumber(Object obj, Throwable e) {
		if (shouldWriteError()) {
			String method = getCallerMethodName();
			outputError(obj, e, method);
		}
	}

	/**
	 * Posted on the log queue, so messages posted before it reach LogToES before the flush runs.
	 */
	public static void flush() {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				LogToES.flush();
			}
		});
	}

	/**
	 * Storage is checked again when the task runs, not when close is called.
	 */
	public static void close() {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				// double check whether SDCard is ready
				if (externalStorageExist()) {
					LogToES.close();
				}
			}
		});
	}

	/**
	 * Writes, flushes and closes from this class pass through here, so they run one at a time in
	 * posting order.
	 */
	private static void executeCommand(Runnable command) {
		sHandler.post(command);
	}

	/**
	 * A String is used as given; any other object yields its simple class name, and null throws
	 * NullPointerException from getClass.
	 */
	static String objClassName(Object object) {
		if (object instanceof String) {
			return (String) object;
		} else {
			return object.getClass().getSimpleName();
		}
	}

	/**
	 * The timestamp is taken when the log thread writes, not when the caller logged; nothing is
	 * written while external storage is not mounted, and write failures only go to Logcat.
	 */
	static void writeToLog(String msg) {
		long now = System.currentTimeMillis();
		if (externalStorageExist()) {
			try {
				LogToES.writeLogToFile(LogToES.getLogPath(), s_option.logFileName, msg, false, now);
			} catch (Throwable e) {
				Log.e("MLog", "writeToLog fail, " + e);
			}
		}
	}

	/**
	 * Called from tasks already on the log thread, this posts another task to the end of the
	 * queue, so the text and stack trace may land in the file after messages queued later.
	 */
	static void logToFile(final String logText, final Throwable throwable) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				StringWriter sw = new StringWriter();
				sw.write(logText);
				sw.write("\n");
				throwable.printStackTrace(new PrintWriter(sw));
				writeToLog(sw.toString());
			}
		});
	}

	static String msgForException(Object objTag, String method,
			String fullFileName, int line) {
		StringBuilder sb = new StringBuilder();

		if (objTag instanceof String) {
			sb.append((String) objTag);
		} else {
			sb.append(objTag.getClass().getSimpleName());
		}

		sb.append(" Exception occurs at ");
		sb.append("(P:").append(Process.myPid()).append(")");
		sb.append("(T:").append(Thread.currentThread().getId()).append(")");
		sb.append(" at ").append(method).append(" (").append(fullFileName)
				.append(":" + line).append(")");

		return sb.toString();
	}

	static String msgForTextLog(int level, Object objTag, String fullFileName,
			int line, String threadName, String str) {
		StringBuilder sb = new StringBuilder();
		switch (level) {
		case LogOptions.LEVEL_VERBOSE:
			sb.append("V/: ");
			break;
		case LogOptions.LEVEL_DEBUG:
			sb.append("D/: ");
			break;
		case LogOptions.LEVEL_INFO:
			sb.append("I/: ");
			break;
		case LogOptions.LEVEL_WARN:
			sb.append("W/: ");
			break;
		case LogOptions.LEVEL_ERROR:
			sb.append("E/: ");
			break;
		default:
			sb.append("I/: ");
			break;
		}

		sb.append("[");
		sb.append(objClassName(objTag));
		sb.append("]");
		sb.append(str);
		sb.append("(P:").append(Process.myPid()).append(")");
		sb.append("(T:");
		// Without a captured name, the thread is judged when the string is built, which inside a
		// posted task is the log thread.
		if (threadName != null) {
			sb.append(threadName);
		} else {
			if(Looper.getMainLooper() == Looper.myLooper()){
				sb.append("Main");
			}else{
				sb.append(Thread.currentThread().getId());
			}
		}

		sb.append(")");

		sb.append("at (");
		sb.append(fullFileName);
		sb.append(":");
		sb.append(line);
		sb.append(")");

		return sb.toString();
	}

	/**
	 * The fallback reads the last, outermost frame, and the result stays 0 when no frame is
	 * available.
	 */
	private static int getCallerLineNumber() {
		int number = 0;
		// Index 4 of the stack trace is the caller of the MLog logging method.
		try {
			number = Thread.currentThread().getStackTrace()[4].getLineNumber();
		} catch (Throwable e) {
			final String methodName = "getCallerLineNumber";
			MLog.error("MLog", methodName + " " + e);
			StackTraceElement[] ste = Thread.currentThread()
					.getStackTrace();
			boolean cutTailStacks = ste != null && ste.length > 0;
			if (cutTailStacks) {
				number = ste[ste.length - 1].getLineNumber();
			}
		}
		return number;
	}

	private static String getCallerFilename() {
		String filename;
		try {
			filename = Thread.currentThread().getStackTrace()[4].getFileName();
		} catch (Throwable e) {
			final String methodName = "getCallerFilename";
			MLog.error("MLog", methodName + " " + e);
			StackTraceElement[] ste = Thread.currentThread()
					.getStackTrace();
			boolean cutTailStacks = ste != null && ste.length > 0;
			if (cutTailStacks) {
				filename = ste[ste.length - 1].getFileName();
			} else {
				filename = "";
			}

		}

		return filename;
	}

	private static String getCallerMethodName() {
		String fileName;
		try {
			fileName = Thread.currentThread().getStackTrace()[4].getMethodName();
		} catch (Throwable e) {
			final String methodName = "getCallerMethodName";
			MLog.error("MLog", methodName + " " + e);
			StackTraceElement[] ste = Thread.currentThread()
					.getStackTrace();
			boolean cutTailStacks = ste != null && ste.length > 0;
			if (cutTailStacks) {
				fileName = ste[ste.length - 1].getMethodName();
			} else {
				fileName = "";
			}
		}

		return fileName;
	}

	private static String getThreadStacksKeyword() {
		return s_option.stackTraceFilterKeyword;
	}

	/**
	 * When no filter keyword is set, printAll is true and every frame is logged; otherwise only
	 * frames whose text contains the keyword are logged, all at debug level, so nothing appears
	 * once logLevel is above LEVEL_DEBUG.
	 */
	public static void printThreadStacks() {
		printThreadStacks(tagOfStack(), getThreadStacksKeyword(),
				isNullOrEmpty(getThreadStacksKeyword()), false);
	}


	public static void printThreadStacks(String tag) {
		printThreadStacks(tag, getThreadStacksKeyword(),
				isNullOrEmpty(getThreadStacksKeyword()), false);
	}

	/**
	 * Logs the frames captured in the Throwable, not the current thread's, and filters them by the
	 * configured keyword.
	 */
	public static void printThreadStacks(Throwable t, String tag) {
		printStackTraces(t.getStackTrace(), tag);
	}

	/**
	 * printAll is false here, so a null or empty filter prints only the two separator lines.
	 */
	public static void printThreadStacks(String tag, String filter) {
		printThreadStacks(tag, filter, false, false);
	}

	public static void printThreadStacks(String tag, String filter,
			boolean printAll, boolean logInInfoLevel) {
		printStackTraces(Thread.currentThread().getStackTrace(), tag, filter,
				printAll, logInInfoLevel);
	}

	public static void printStackTraces(StackTraceElement[] stes, String tag) {
		printStackTraces(stes, tag, getThreadStacksKeyword(),
				isNullOrEmpty(s_option.stackTraceFilterKeyword), false);
	}

	/**
	 * Each frame is a separate info or debug call, so each is its own queued message between two
	 * separator lines.
	 */
	private static void printStackTraces(StackTraceElement[] stes, String tag,
			String filter, boolean printAll, boolean logInInfoLevel) {
		printLog(tag, "------------------------------------", logInInfoLevel);

		for (StackTraceElement ste : stes) {
			String element = ste.toString();
			// When the filter is set to empty string, we need to print all
			// logs
			if (printAll || (!isNullOrEmpty(filter) && element.indexOf(filter) != -1)) {
				printLog(tag, element, logInInfoLevel);
			}
		}
		printLog(tag, "------------------------------------", logInInfoLevel);
	}

	private static void printLog(String tag, String msg, boolean logInInfoLevel) {
		if (logInInfoLevel) {
			info(tag, msg);
		} else {
			debug(tag, msg);
		}
	}

	/**
	 * Say the stacktrace as a string.
	 */
	public static String stackTraceOf(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		try {
			t.printStackTrace(pw);
		} catch (Throwable e) {
			MLog.error("stackTraceOf", "" + e);
		}
		return sw.toString();
	}

	/**
	 * The joined frames include the stack-capture calls themselves and this method.
	 */
	public static String stackTrace() {
		return TextUtils.join("\n", Thread.currentThread().getStackTrace());
	}

	/**
	 * A set uniform tag overrides the per-call tag object in every Logcat call, while the
	 * bracketed name inside the text still comes from the per-call object.
	 */
	static String tag(Object uniformTag) {
		LogOptions option = s_option;
		if (option.uniformTag == null) {
			if (uniformTag instanceof String) {
				return (String) uniformTag;
			} else {
				return uniformTag.getClass().getSimpleName();
			}

		} else {
			return option.uniformTag;
		}
	}

	private static String tagOfStack() {
		return s_option.uniformTag == null ? "CallStack" : s_option.uniformTag;
	}

	private static boolean shouldOutputVerboseToDDMS() {
		return s_option.logLevel <= LogOptions.LEVEL_VERBOSE;
	}

	private static boolean shouldOutputVerboseToFile() {
		return s_option.logLevel <= LogOptions.LEVEL_VERBOSE
				&& s_option.honorVerbose;
	}

	private static boolean shouldWriteDebug() {
		return s_option.logLevel <= LogOptions.LEVEL_DEBUG;
	}

	private static boolean shouldWriteInfo() {
		return s_option.logLevel <= LogOptions.LEVEL_INFO;
	}

	private static boolean shouldWriteWarn() {
		return s_option.logLevel <= LogOptions.LEVEL_WARN;
	}

	private static boolean shouldWriteError() {
		return s_option.logLevel <= LogOptions.LEVEL_ERROR;
	}

	/**
	 * Checked on every write, so logging to file resumes on its own once storage is mounted again;
	 * errors from the check count as not writable.
	 */
	static boolean externalStorageExist() {
		boolean writable = false;
		try {
			writable = Environment.getExternalStorageState()
					.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			Log.e("MLog", e.toString());
		}
		return writable;
	}

	private static boolean isNullOrEmpty(final String stringVal) {
		return stringVal == null || stringVal.length() == 0;
	}

	/**
	 * Formats on the log thread and, unlike the overload with a line number, adds no prefix, so
	 * Logcat and the file get the same bare message.
	 */
	private static void outputVerbose(final Object obj, final String format,
			final boolean outputToDDMS, final boolean outputToFile,
			final Object... args) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String msg = format;
					if (args != null && args.length != 0) {
						msg = String.format(format, args);
					}
					if (outputToDDMS) {
						Log.v(tag(obj), msg);
					}
					if (outputToFile) {
						writeToLog(msg);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void outputVerbose(final Object obj, final int line,
			final String file, final String format, final String threadName,
			final boolean outputToDDMS, final boolean outputToFile, final Object... args) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					// The file flag is only set together with this one, so returning here never
					// drops a message meant only for the file.
					if (!outputToDDMS) {
						return;
					}
					String msg = format;
					if (args != null && args.length != 0) {
						msg = String.format(format, args);
					}

					msg = msgForTextLog(LogOptions.LEVEL_VERBOSE, obj, file, line,
							threadName, msg);
					Log.v(tag(obj), msg.substring(4));

					if (outputToFile) {
						writeToLog(msg);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Debug messages always go to both Logcat and the file, while verbose ones need honorVerbose
	 * to reach the file.
	 */
	private static void outputDebug(final Object obj, final String format,
			final Object... args) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String msg = format;
					if (args != null && args.length != 0) {
						msg = String.format(format, args);
					}
					Log.d(tag(obj), msg);
					writeToLog(msg);

				} catch (Throwable e) {
					// Wrapping the failure in a new exception puts the format string into the
					// printed trace, which identifies the log call that failed.
					new Exception("exception when logging \"" + format + "\"",
							e).printStackTrace();
				}
			}
		});
	}

	private static void outputDebug(final Object obj, final String format,
			final String threadName, final int line, final String file, final Object... args) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String msg = format;
					if (args != null && args.length != 0) {
						msg = String.format(format, args);
					}

					msg = msgForTextLog(LogOptions.LEVEL_DEBUG, obj, file, line, threadName,
							msg);
					Log.d(tag(obj), msg.substring(4));
					writeToLog(msg);

				} catch (Throwable e) {
					new Exception("exception when logging \"" + format + "\"",
							e).printStackTrace();
				}
			}
		});
	}

	private static void outputInfo(final Object obj, final String format,
			final Object... args) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String msg = format;
					if (args != null && args.length != 0) {
						msg = String.format(format, args);
					}
					Log.i(tag(obj), msg);
					writeToLog(msg);

				} catch (Throwable e) {
					new Exception("exception when logging \"" + format + "\"",
							e).printStackTrace();
				}
			}
		});
	}

	private static void outputInfo(final Object obj, final String format,
			final String threadName, final int line, final String file, final Object... args) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String msg = format;
					if (args != null && args.length != 0) {
						msg = String.format(format, args);
					}

					msg = msgForTextLog(LogOptions.LEVEL_INFO, obj, file, line, threadName,
							msg);
					Log.i(tag(obj), msg.substring(4));
					writeToLog(msg);

				} catch (Throwable e) {
					new Exception("exception when logging \"" + format + "\"",
							e).printStackTrace();
				}
			}
		});
	}

	private static void outputWarning(final Object obj, final String format,
			final Object... args) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String msg = format;
					if (args != null && args.length != 0) {
						msg = String.format(format, args);
					}
					Log.w(tag(obj), msg);
					writeToLog(msg);

				} catch (Throwable e) {
					new Exception("exception when logging \"" + format + "\"",
							e).printStackTrace();
				}
			}
		});
	}

	private static void outputWarning(final Object obj, final String format,
			final String threadName, final int line, final String file, final Object... args) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String msg = format;
					if (args != null && args.length != 0) {
						msg = String.format(format, args);
					}

					msg = msgForTextLog(LogOptions.LEVEL_WARN, obj, file, line, threadName,
							msg);
					Log.w(tag(obj), msg.substring(4));
					writeToLog(msg);

				} catch (Throwable e) {
					new Exception("exception when logging \"" + format + "\"",
							e).printStackTrace();
				}
			}
		});
	}

	private static void outputError(final Object obj, final String format,
			final Object... args) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String msg = format;
					if (args != null && args.length != 0) {
						msg = String.format(format, args);
					}
					// A trailing Throwable is treated as the error's cause: for example, format
					// "load %s failed" with args {"a.png", ex} prints "load a.png failed", because
					// String.format ignores the extra argument, and ex is sent to Logcat and to
					// the file as a stack trace.
					if (args != null && args.length > 0
							&& args[args.length - 1] instanceof Throwable) {
						Throwable e = (Throwable) args[args.length - 1];
						Log.e(tag(obj), msg, e);
						logToFile(msg, e);
					} else {
						Log.e(tag(obj), msg);
						writeToLog(msg);
					}

				} catch (Throwable e) {
					new Exception("exception when logging \"" + format + "\"",
							e).printStackTrace();
				}
			}
		});
	}

	private static void outputError(final Object obj, final String format,
			final String threadName, final int line, final String file, final Object... args) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String msg = format;
					if (args != null && args.length != 0) {
						msg = String.format(format, args);
					}

					msg = msgForTextLog(LogOptions.LEVEL_ERROR, obj, file, line, threadName,
							msg);
					// Same trailing-Throwable rule as the overload above; the prefixed text built
					// by msgForTextLog is written to the file.
					if (args != null && args.length > 0
							&& args[args.length - 1] instanceof Throwable) {
						Throwable e = (Throwable) args[args.length - 1];
						Log.e(tag(obj), msg.substring(4), e);
						logToFile(msg, e);
					} else {
						Log.e(tag(obj), msg);
						writeToLog(msg);
					}

				} catch (Throwable e) {
					new Exception("exception when logging \"" + format + "\"",
							e).printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the log thread; the message is just the tag name, and the stack trace carries the
	 * detail.
	 */
	private static void outputError(final Object obj, final Throwable e,
			final String method) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String errTxt = objClassName(obj);
					Log.e(MLog.tag(obj), errTxt, e);
					logToFile(errTxt, e);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

	/**
	 * The location text is built inside the task, so its thread id is the log thread's, while
	 * file, line and method were captured from the caller.
	 */
	private static void outputError(final Object obj, final Throwable e,
			final int line, final String file, final String method) {
		executeCommand(new Runnable() {
			@Override
			public void run() {
				try {
					String errTxt = msgForException(obj, method, file, line);
					Log.e(MLog.tag(obj), errTxt, e);
					logToFile(errTxt, e);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns 0 whenever FP.empty reports the collection empty; otherwise it returns the
	 * collection's size.
	 */
	public static <T> int getLogCollectionSize(Collection<T> collection) {
		return FP.empty(collection) ? 0 : collection.size();
	}

	/**
	 * Same rule as getLogCollectionSize, applied to the map's entry count.
	 */
	public static <T, V> int getLogMapSize(Map<T, V> map) {
		return FP.empty(map) ? 0 : map.size();
	}

	public static void logStack(String tag) {
	}

	public static void logStack(String tag, int level) {
	}

}
