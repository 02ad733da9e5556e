package com.yy.sdk.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The log files that go with the reports: the crash report's own log (log()), and the crash log
 * file that uncaught exceptions are written to.
 */
public final class LogFileHelper {
    private static final String TAG = "LogFileHelper";
    private static volatile String crashLogFile;

    /** Starts crash reporting for the app: see {@link CrashReport#init(Context, String, String)}. */
    public static void init(Context context, String appId, String market) {
        CrashReport.init(context, appId, market);
    }

    public static void setCrashLogFile(String path) {
        crashLogFile = path;
    }

    private static String crashLogPath() {
        if (crashLogFile != null && crashLogFile.length() > 0) {
            return crashLogFile;
        }
        String dir = ReportUtils.getReportDir();
        return dir == null ? null : dir + "crash.log";
    }

    /** The report log file, or "" while there is none. */
    public static String getCurrentLogFile() {
        String dir = ReportUtils.getReportDir();
        if (dir != null && new File(dir + "log.txt").exists()) {
            return dir + "log.txt";
        }
        return "";
    }

    /** The crash log file, when it holds anything. */
    public static List<String> getLogFileList() {
        List<String> list = new ArrayList<String>();
        String path = crashLogPath();
        if (path != null && new File(path).length() > 0) {
            list.add(path);
        }
        return list;
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
        String dir = ReportUtils.getReportDir();
        if (dir != null) {
            append(dir + "log.txt", msg);
        }
    }

    /** Appends a crash to the crash log file and returns the file's path (null if it can't be written). */
    static String writeCrashLog(String threadName, String history, String stack) {
        String path = crashLogPath();
        if (path == null) {
            return null;
        }
        String text = "thread: " + threadName + "\n" + stack + "activities:\n" + history;
        return append(path, text) ? path : null;
    }

    private static synchronized boolean append(String path, String text) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(path, true);
            writer.write(time + " " + text + "\n");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + path + " failed", e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
