/*
 * Queued by YyCvSdk.stopRecord. Clears only the handler's recording flag, leaving the paused and
 * cancelled flags as they were.
 */
package com.yy.ent.yycvsdk;

final class StopRecordTask implements Runnable {

    final YyCvSdk owner;
    StopRecordTask(final YyCvSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.surfaceView.getCameraHandler().setRecording(false);
    }
}
