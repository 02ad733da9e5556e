/*
 * Logs the outcome of a feedback upload at info level, tagged with the report's crashId so the
 * line can be matched to its report, and shows the status and body as received.
 */
package com.yy.sdk.crashreport.feedback;

import android.util.Log;

import com.yy.sdk.crashreport.ReportUploader;

final class FeedbackResultLogger implements ReportUploader.ReportCallback {
    final FeedbackInfo info;

    FeedbackResultLogger(FeedbackInfo feedbackInfo) {
        this.info = feedbackInfo;
    }

    @Override
    public final void onResult(int statusCode, String ret) {
        Log.i("FeedbackReport", String.format("feedback[id = %s] report %s [status code = %s, ret = %s]",
                info.crashId, "success", statusCode, ret));
    }
}
