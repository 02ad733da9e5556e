package com.yy.sdk.crashreport;

import android.content.Context;
import android.util.Log;

import com.yy.sdk.crashreport.feedback.FeedbackReporter;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The crash report entry (CrashReport): init catches the process's uncaught exceptions, writes each
 * to the crash log file and uploads it before the previous handler ends the process.
 */
public final class f implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashReport";
    private static volatile a_2 crashCallback;
    private static boolean inited;

    /** Told of each crash before it is reported. */
    public interface a_2 {
        void crashCallback(boolean fromJava, String detailMsg);
    }

    private final Thread.UncaughtExceptionHandler previous;

    private f(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    /** init(context, appId, market) */
    public static synchronized void a(Context context, String appId, String market) {
        ReportUtils.init(context, appId, market);
        if (!inited) {
            inited = true;
            ReportUploader.init(context);
            Thread.setDefaultUncaughtExceptionHandler(new f(Thread.getDefaultUncaughtExceptionHandler()));
        }
    }

    /** setAppVersion */
    public static void a(String version) {
        ReportUtils.setAppVersion(version);
    }

    /** setCrashCallback */
    public static void a(a_2 callback) {
        crashCallback = callback;
    }

    /** setExtInfo: sent with every report */
    public static void a(Map<String, String> extInfo) {
        ReportUtils.setExtInfo(extInfo);
    }

    /** reports a message that is not a crash */
    public static void b(String msg) {
        FeedbackReporter.send(msg);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            CrashInfo crashInfo = CrashInfo.generateCrashInfo(thread, ex);
            a_2 callback = crashCallback;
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
                done.await(10, TimeUnit.SECONDS);
            }
        } catch (Throwable t) {
            Log.e(TAG, "crash report failed", t);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
