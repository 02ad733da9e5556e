/*
 * Installs itself once as the default uncaught exception handler and keeps the handler it
 * replaces. On a crash it builds the report, tells the callback, posts the upload and waits for
 * the answer. It then hands the exception to the previous handler. The setters pass their values
 * on to ReportUtils and the feedback path.
 */
package com.yy.sdk.crashreport;

import android.content.Context;
import android.util.Log;

import com.yy.sdk.crashreport.feedback.FeedbackReporter;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The crash report entry: init catches the process's uncaught exceptions, writes each
 * to the crash log file and uploads it before the previous handler ends the process.
 */
public final class CrashReport implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashReport";
    /**
     * Declared volatile, so the crashing thread sees a callback set from another thread.
     */
    private static volatile CrashCallback crashCallback;
    /**
     * Guarded by the synchronized init. A second init only updates ReportUtils and does not stack
     * another handler.
     */
    private static boolean inited;

    /** Told of each crash before it is reported. */
    public interface CrashCallback {
        void crashCallback(boolean fromJava, String detailMsg);
    }

    private final Thread.UncaughtExceptionHandler previous;

    private CrashReport(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static synchronized void init(Context context, String appId, String market) {
        ReportUtils.init(context, appId, market);
        if (!inited) {
            inited = true;
            ReportUploader.init(context);
            // Chains to the handler installed before, which uncaughtException calls last.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReport(Thread.getDefaultUncaughtExceptionHandler()));
        }
    }

    public static void setAppVersion(String version) {
        ReportUtils.setAppVersion(version);
    }

    public static void setCrashCallback(CrashCallback callback) {
        crashCallback = callback;
    }

    /** The extra info is sent with every report. */
    public static void setExtInfo(Map<String, String> extInfo) {
        ReportUtils.setExtInfo(extInfo);
    }

    /** Reports a message that is not a crash. */
    public static void sendFeedback(String msg) {
        FeedbackReporter.send(msg);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            CrashInfo crashInfo = CrashInfo.generateCrashInfo(thread, ex);
            // Read once, so a concurrent setCrashCallback(null) between the check and the call
            // cannot cause a NullPointerException.
            CrashCallback callback = crashCallback;
            if (callback != null) {
                callback.crashCallback(true, ReportUtils.formatException(ex));
            }
            final CountDownLatch done = new CountDownLatch(1);
            boolean posted = ReportUploader.reportCrash(crashInfo, new ReportUploader.ReportCallback() {
                @Override
                public void onResult(int statusCode, String ret) {
                    Log.i(TAG, "crash report, code: " + statusCode + ", ret: " + ret);
                    done.countDown();
                }
            });
            // the previous handler usually ends the process: give the upload time to finish
            if (posted) {
                // Waits at most 10 seconds, and only when the upload was posted. An interrupt here
                // lands in the catch below.
                done.await(10, TimeUnit.SECONDS);
            }
        } catch (Throwable t) {
            // Any failure while reporting, including one thrown by the callback, is logged here,
            // so the previous handler still runs.
            Log.e(TAG, "crash report failed", t);
        }
        // With no previous handler the method simply returns, and nothing here ends the process.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
