/*
 * Queues crash, feedback and DAU reports for upload and runs the DAU timer. Data-only reports
 * become form fields posted from dataExecutor. File reports are first zipped on the calling
 * thread, then posted with the zip from zipExecutor. Both paths go through a ReportUploadTask that
 * answers through a ReportCallback. init must run first, because it creates the executors and the
 * REUP handler thread that timerHandler uses. The DAU loop works like this: dauTask reposts
 * itself, stopTask cancels it after a trim-memory event, postDauTask restarts it, and
 * reportScheduled records whether the loop is live.
 */
package com.yy.sdk.crashreport;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.yy.sdk.crashreport.feedback.FeedbackInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/*
 * Crash, DAU, Feedback Report Uploader.
 */
public final class ReportUploader {
    /**
     * Bound to the REUP handler thread created in init and null until init runs, so the DAU and
     * stop tasks can't be posted before then.
     */
    static Handler timerHandler;
    /**
     * True while the DAU loop runs: postDauTask sets it and StopTimerTask clears it. It is
     * volatile because the caller's thread and the handler thread both touch it.
     */
    static volatile boolean reportScheduled;
    /**
     * Single-thread executors, so zip uploads and data posts each run one at a time in submission
     * order, on separate threads, and a slow zip upload doesn't hold back DAU posts.
     */
    private static Executor zipExecutor = null;
    private static Executor dataExecutor = null;

    /**
     * Budget for non-dump files in one zip, 50 * 1024 * 1024 = 52,428,800 bytes. It is public and
     * mutable, so callers can change it before building a report.
     */
    public static long maxZipBytes = (long)50 * 1024 * 1024;

    public interface ReportCallback {
        void onResult(int statusCode, String ret);
    }

    public interface Callback {
        void onResult(String url, boolean isOk, int statusCode, String response);
    }

    /** The report server; the system property crashreport.server points the reports elsewhere. */
    static String server() {
        return System.getProperty("crashreport.server", "http://crash-reporting.example");
    }

    /**
     * Only the first call, which finds zipExecutor null, sets anything up, and later calls do
     * nothing. Lifecycle and memory callbacks are registered only when given an Application on API
     * 14 or later, and the DAU loop starts at once.
     */
    public static void init(Context context) {
        if (zipExecutor == null) {
            zipExecutor = Executors.newSingleThreadExecutor();
            dataExecutor = Executors.newSingleThreadExecutor();
            reportScheduled = false;
            if (context instanceof Application && Build.VERSION.SDK_INT >= 14) {
                Application application = (Application)context;
                application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
                application.registerComponentCallbacks(new MemoryTrimListener());
            }
            HandlerThread handlerThread1 = new HandlerThread("REUP");
            handlerThread1.start();
            timerHandler = new Handler(handlerThread1.getLooper());
            postDauTask();
        }
    }

    static void postDauTask() {
        // A stop left pending by a trim-memory event is cancelled first, so coming back within its
        // 30-second delay keeps the loop alive.
        timerHandler.removeCallbacks(stopTask);
        // The flag prevents a second DAU loop: while one is live, this returns without posting.
        if (!reportScheduled) {
            reportScheduled = !reportScheduled;
            timerHandler.post(dauTask);
        }
    }

    static Runnable dauTask = new DauReportTask();
    static Runnable stopTask = new StopTimerTask();

    public static boolean reportDau() {
        return postData(ReportUtils.getDauData(), null, server() + "/dau/reporting", new DauResultLogger());
    }

    public static boolean reportCrashTo(CrashInfo crashInfo, String strategy, ReportCallback callback) {
        return postData(crashInfo.nyyData, strategy, server() + "/crash/reporting", callback);
    }

    public static boolean reportCrash(CrashInfo crashInfo, ReportCallback callback) {
        return uploadZipReport(crashInfo, server() + "/crash/reporting", callback);
    }

    public static boolean reportFeedback(FeedbackInfo feedbackInfo, ReportCallback callback) {
        return uploadZipReport(feedbackInfo, server() + "/feedback/reporting", callback);
    }

    /**
     * Adapts the result for Callback: isOk is true only for status 200, and the URL is passed
     * back. callback runs on the upload thread.
     */
    public static boolean submitFeedback(FeedbackInfo feedbackInfo, final Callback callback) {
        final String url = server() + "/feedback/reporting";
        return uploadZipReport(feedbackInfo, url, new ReportCallback() {
            @Override
            public void onResult(int statusCode, String ret) {
                callback.onResult(url, statusCode == 200, statusCode, ret);
            }
        });
    }

    /**
     * Builds the form fields appId, sign, data and, when non-empty, errorInfo, then queues them on
     * dataExecutor with no file.
     */
    private static boolean postData(String data, String strategy,
                                    String url, ReportCallback callback) {
        Map<String, String> formData = new HashMap<String, String>();
        formData.put("appId", ReportUtils.getAppId());
        formData.put("sign", "");
        formData.put("data", data);
        if (strategy != null && !strategy.isEmpty()) {
            formData.put("errorInfo", strategy);
        }
        return executeUpload(dataExecutor, url, formData, null, callback);
    }

    /**
     * Zips the report's non-empty file paths into <crashId>.zip in the report directory, then
     * queues the zip with the form fields on zipExecutor. Files that can't be opened are logged
     * and skipped. If zipping throws, this returns false, nothing is uploaded and the callback
     * never runs.
     */
    private static boolean uploadZipReport(ReportInfo reportInfo, String url, ReportCallback callback) {
        boolean success = false;
        try {
            Map<String, String> formData = new HashMap<String, String>();
            formData.put("appId", ReportUtils.getAppId());
            formData.put("sign", "");
            formData.put("data", reportInfo.nyyData);

            List<String> fileList = new ArrayList<String>();

            for (String s : reportInfo.fileList) {
                if (s != null && s.length() > 0) {
                    fileList.add(s);
                }
            }

            String zipPath = ReportUtils.getReportDir() + File.separator + reportInfo.crashId + ".zip";
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
            File logFile = new File(zipPath);
            int currentLength = 0;
            for (String file : fileList) {
                File fileToZip = null;
                FileInputStream in = null;
                try {
                    fileToZip = new File(file);
                    in = new FileInputStream(fileToZip);
                } catch (Exception e) {
                    Log.e("CrashUploader", ReportUtils.formatException(e));
                    continue;
                }

                // dump files are always packed, other files only while the size limit allows
                if ((file != null && file.endsWith("dmp")) || currentLength + fileToZip.length() <= maxZipBytes) {
                    currentLength += fileToZip.length();
                    ZipEntry ze = new ZipEntry(fileToZip.getName());
                    out.putNextEntry(ze);
                    byte[] buffer = new byte[1024 * 10];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.closeEntry();
                } else {
                    in.close();
                }
            }

            out.finish();
            out.close();
            success = executeUpload(zipExecutor, url, formData, zipPath, callback);
        } catch (Exception e) {
            Log.e("CrashUploader", String.format("upload report error: %s", ReportUtils.formatException(e)));
        }
        return success;
    }

    /**
     * Returns true once the task is queued, not when the upload succeeds, and the outcome arrives
     * later through the callback on the executor thread. A null or empty URL queues nothing, and
     * the callback never runs.
     */
    private static boolean executeUpload(Executor executor,
                                         String url, Map<String, String> formData,
                                         String filePath, ReportCallback callback) {
        boolean success = false;
        if (url != null && !url.isEmpty()) {
            executor.execute(new ReportUploadTask(formData, filePath, url, callback));
            success = true;
        }
        return success;
    }
}
