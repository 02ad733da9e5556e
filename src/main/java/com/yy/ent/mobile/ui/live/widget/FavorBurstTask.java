/*
 * Runs one step of the heart burst loop: while hearts remain and the layout is running, it shows
 * one heart, decrements the count and schedules the next step.
 */
package com.yy.ent.mobile.ui.live.widget;

final class FavorBurstTask implements Runnable {

    final FavorLayout layout;

    FavorBurstTask(FavorLayout favorLayout) {
        layout = favorLayout;
    }

    @Override
    public final void run() {
        if (layout.remainingBursts > 0 && layout.running) {
            layout.showFavor();
            layout.remainingBursts--;
            layout.scheduleNextBurst();
        }
    }
}
