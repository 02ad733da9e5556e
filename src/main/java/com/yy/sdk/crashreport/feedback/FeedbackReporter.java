/*
 * Builds a feedback report from the given text with logs only, then queues its upload and logs the
 * result.
 */
package com.yy.sdk.crashreport.feedback;

import com.yy.sdk.crashreport.ReportUploader;

public final class FeedbackReporter {

    public static void send(String crash_strategy) {
        FeedbackInfo feedbackInfo = FeedbackInfo.generateFeedbackInfo(crash_strategy);
        ReportUploader.reportFeedback(feedbackInfo, new FeedbackResultLogger(feedbackInfo));
    }
}
