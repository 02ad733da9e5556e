/*
 * Background thread that clears the setting screen's cache away from the UI thread, then posts
 * CacheClearDoneRunnable to the activity's handler so the toast and view refresh run there.
 */
package com.yy.ent.mobile.ui.personal;

final class CacheClearThread extends Thread {
    final SettingActivity activity;

    CacheClearThread(SettingActivity activity) {
        this.activity = activity;
    }

  @Override
    public final void run() {
        super.run();
        SettingActivity.prepareCacheClear();
        // Loops while activity.running is true; each pass that reads a zero cache size starts the
        // clear.
        while (activity.running) {
            if (SettingActivity.getCacheSize() == 0L) {
                activity.beginClearCache();
                try {
                    // The 1500 ms pause comes before clear(); an interrupt only prints the trace,
                    // and the clear still happens.
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.cacheManager.clear();
                activity.getHandler().post(new CacheClearDoneRunnable(this));
            }
        }
    }
}
