/*
 * Sends one DAU report, then reposts itself every 900,000 ms (15 minutes).
 */
package com.yy.sdk.crashreport;

final class DauReportTask implements Runnable {
    @Override
    public final void run() {
        ReportUploader.reportDau();
        ReportUploader.timerHandler.postDelayed(this, 900000);
    }
}
