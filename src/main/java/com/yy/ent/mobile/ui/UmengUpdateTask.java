/*
 * Runnable that invokes the main activity's umengUpdateStatusCb callback on whatever thread runs
 * it.
 */
package com.yy.ent.mobile.ui;

final class UmengUpdateTask implements Runnable {
    final MainActivity activity;

    UmengUpdateTask(MainActivity mainactivity) {
        activity = mainactivity;
    }


    @Override
    public final void run() {
        activity.umengUpdateStatusCb();
    }


}
