/*
 * Runnable that only calls the main activity's runDeferredTask, so that work can be posted to run
 * later.
 */
package com.yy.ent.mobile.ui;

final class MainDeferredTask implements Runnable {
    final MainActivity activity;

    MainDeferredTask(MainActivity mainactivity) {
        activity = mainactivity;
    }


    @Override
    public final void run() {
        activity.runDeferredTask();
    }


}
