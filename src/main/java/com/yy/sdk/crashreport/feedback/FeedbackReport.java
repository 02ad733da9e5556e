package com.yy.sdk.crashreport.feedback;

import android.app.Activity;
import android.util.Log;

import com.yy.sdk.crashreport.ReportUploader;

/**
 * Helper class offering convenient access to submit user feedback.
 *
 */
public class FeedbackReport {
    private static final String TAG = "FeedbackReport";

    /**
     * Submits feedback.
     * <p>
     * The feedback data will be sent by {@link ReportUploader#submitFeedback(FeedbackInfo, ReportUploader.Callback)}
     * and the result is logged.
     *
     * @param text : feedback text content
     */
    public static void submitFeedback(String text) {
        final FeedbackInfo feedbackInfo = FeedbackInfo.generateFeedbackInfo(text);
        // The result arrives in the callback; this method returns without waiting for the upload.
        ReportUploader.submitFeedback(feedbackInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String url, boolean isOk, int statusCode, String response) {
                // Both outcomes go through this one callback, so the log line records failures
                // with their status code and response as well as successes.
                String tmpMsg = String.format("feedback[id = %s] report %s [status code = %s, ret = %s]",
                        feedbackInfo.crashId, (isOk ? "success" : "failed"), statusCode, response);
                Log.i(TAG, tmpMsg);
            }
        });
    }

    /**
     * Submits feedback as well as the screenshot of the current page.
     * <p>
     * The feedback data will be sent by {@link ReportUploader#submitFeedback(FeedbackInfo, ReportUploader.Callback)};
     * once the upload finishes, the feedback files are cleared.
     *
     * @param text            : feedback text content
     * @param currentActivity : the current activity that users are on
     */
    public static void submitFeedbackWithScreenshot(String text, Activity currentActivity) {
        // Unlike the text-only variant, this captures the given activity, so it needs a live
        // activity reference at call time.
        final FeedbackInfo feedbackInfo = FeedbackInfo.generateFeedbackInfo(text, currentActivity);
        ReportUploader.submitFeedback(feedbackInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String url, boolean isOk, int statusCode, String response) {
                String tmpMsg = String.format("feedback[id = %s] report %s [status code = %s, ret = %s]",
                        feedbackInfo.crashId, (isOk ? "success" : "failed"), statusCode, response);
                Log.i(TAG, tmpMsg);
                // Runs only after the upload reports a result, success or failure, so the
                // screenshot and other feedback files are kept until the request is done and are
                // removed either way.
                feedbackInfo.clearFiles();
            }
        });
    }
}
