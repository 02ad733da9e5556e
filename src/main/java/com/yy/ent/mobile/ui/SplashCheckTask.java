/*
 * Runnable that calls showSplash on the boot activity only when its splash player exists, so
 * without a player the splash is skipped.
 */
package com.yy.ent.mobile.ui;

final class SplashCheckTask implements Runnable {
    final BootStartActivity activity;

    SplashCheckTask(BootStartActivity bootstartactivity) {
        activity = bootstartactivity;
    }


    @Override
    public final void run() {
        if (activity.splashPlayer != null) {
            activity.showSplash();
        }
    }


}
