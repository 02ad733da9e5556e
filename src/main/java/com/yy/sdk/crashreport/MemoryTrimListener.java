/*
 * Schedules the DAU timer to stop 30 seconds after the app receives trim level 20, and ignores
 * other trim levels and callbacks.
 */
package com.yy.sdk.crashreport;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

final class MemoryTrimListener implements ComponentCallbacks2 {
    @Override
    public final void onTrimMemory(int level) {
        if (level == 20) {
            ReportUploader.timerHandler.postDelayed(ReportUploader.stopTask, 30000);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public final void onLowMemory() {}
}
