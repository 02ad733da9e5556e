/*
 * Builds feedback reports. Every factory starts from a base report with a new random id, the
 * activity history, data tagged FEEDBACK carrying the message, and the current log plus the listed
 * log files. The variants then add either a screenshot of an activity or files the caller
 * supplies. The resulting fileList is what uploadZipReport zips and sends.
 */
package com.yy.sdk.crashreport.feedback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.yy.sdk.crashreport.ActivityHistory;
import com.yy.sdk.crashreport.LogFileHelper;
import com.yy.sdk.crashreport.ReportInfo;
import com.yy.sdk.crashreport.ReportUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FeedbackInfo extends ReportInfo {
    private static final String TAG = "FeedbackReport";

    public static FeedbackInfo generateFeedbackInfo(String feedbackMessage) {
        return generateBaseFeedbackInfo(feedbackMessage);
    }

    public static FeedbackInfo generateFeedbackInfo(String feedbackMessage, Activity activity) {
        FeedbackInfo feedbackInfo = generateBaseFeedbackInfo(feedbackMessage);
        // getScreenshot returns null only when the root view yields no drawing-cache bitmap, so
        // any other result is attached.
        String screenShotPath = getScreenshot(feedbackInfo.crashId, activity);
        if (screenShotPath != null && screenShotPath.length() > 0) {
            feedbackInfo.fileList.add(screenShotPath);
        }
        return feedbackInfo;
    }

    public static FeedbackInfo generateFeedbackInfo(String feedbackMessage, String... files) {
        FeedbackInfo feedbackInfo = generateBaseFeedbackInfo(feedbackMessage);
        // Null paths and paths that don't exist at this moment are dropped without notice.
        for (String file : files) {
            if (file != null && new File(file).exists()) {
                feedbackInfo.fileList.add(file);
            }
        }
        return feedbackInfo;
    }

    private static FeedbackInfo generateBaseFeedbackInfo(String feedbackMessage) {
        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.crashId = UUID.randomUUID().toString();
		feedbackInfo.history = ActivityHistory.INSTANCE.getHistory();
        feedbackInfo.nyyData = ReportUtils.buildReportData(
                feedbackInfo.crashId, "FEEDBACK", System.currentTimeMillis(), feedbackMessage);
        feedbackInfo.fileList = new ArrayList<String>();
        // getCurrentLogFile must not return null here, since length() is called on it, and an
        // empty string means there is no current log to add.
        String log = LogFileHelper.getCurrentLogFile();
        if (log.length() > 0) {
            feedbackInfo.fileList.add(log);
        }
        List<String> logFiles = LogFileHelper.getLogFileList();
        if (logFiles != null && !logFiles.isEmpty()) {
            feedbackInfo.fileList.addAll(logFiles);
        }
        return feedbackInfo;
    }

    private static String getScreenshot(String id, Activity activity) {
        String jpgPath = ReportUtils.getReportDir() + id + ".jpg";
        File jpgFile = new File(jpgPath);
        FileOutputStream fos = null;
        View rootView = activity.findViewById(android.R.id.content).getRootView();
        boolean isCacheEnabled = rootView.isDrawingCacheEnabled();
        // The cache is turned on only to capture the bitmap, and the earlier setting is restored
        // on both return paths, so the view's own caching is left as it was.
        rootView.setDrawingCacheEnabled(true);
        Bitmap rootBmp = rootView.getDrawingCache();
        if (rootBmp == null) {
            rootView.setDrawingCacheEnabled(isCacheEnabled);
            return null;
        }
        try {
            fos = new FileOutputStream(jpgFile);
            // Writes a JPEG at quality 100 to <id>.jpg in the report directory. A failed write is
            // logged, and the path is still returned.
            rootBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "create screenshot failed", e);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        rootView.setDrawingCacheEnabled(isCacheEnabled);
        return jpgPath;
    }
}
