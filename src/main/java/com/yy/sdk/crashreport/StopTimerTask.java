/*
 * Cancels the pending DAU repost and clears the flag so postDauTask can restart it.
 */
package com.yy.sdk.crashreport;

final class StopTimerTask implements Runnable {
    @Override
    public final void run() {
        ReportUploader.timerHandler.removeCallbacks(ReportUploader.dauTask);
        ReportUploader.reportScheduled = false;
    }
}
