/*
 * Logs each DAU upload's status code to the CrashReport debug log and ignores the body.
 */
package com.yy.sdk.crashreport;

import android.util.Log;

final class DauResultLogger implements ReportUploader.ReportCallback {
    @Override
    public final void onResult(int statusCode, String ret) {
        Log.d("CrashReport", "dau, success: " + true + ", code: " + statusCode);
    }
}
