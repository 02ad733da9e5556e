/*
 * Queued by YyCvSdk.pauseRecord. Clears the handler's cancelled flag and marks it paused, leaving
 * its recording flag as it was.
 */
package com.yy.ent.yycvsdk;

final class ResumeRecordTask implements Runnable {
    final YyCvSdk owner;
    ResumeRecordTask(final YyCvSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.surfaceView.getCameraHandler().setCancelled(false);
        owner.surfaceView.getCameraHandler().setPaused(true);
    }
}
