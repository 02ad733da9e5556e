/*
 * Queued by YyCvSdk.startRecord when resuming after a pause. Sets the owner's accumulated
 * recordedTime on the handler first, so the value is in place before the handler leaves the paused
 * state.
 */
package com.yy.ent.yycvsdk;

final class ResumeTask implements Runnable {
    final YyCvSdk owner;

    ResumeTask(final YyCvSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.surfaceView.getCameraHandler().setRecordedTime(owner.recordedTime);
        owner.surfaceView.getCameraHandler().setPaused(false);
    }
}
