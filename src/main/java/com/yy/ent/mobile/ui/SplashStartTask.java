/*
 * Runnable that starts the boot activity's splash player with its splash path and options; the
 * player must already be set.
 */
package com.yy.ent.mobile.ui;

final class SplashStartTask implements Runnable {
    final BootStartActivity activity;

    SplashStartTask(BootStartActivity bootstartactivity) {
        activity = bootstartactivity;
    }


    @Override
    public final void run() {
        activity.splashPlayer.play(activity.splashPath, activity.splashOptions);
    }


}
