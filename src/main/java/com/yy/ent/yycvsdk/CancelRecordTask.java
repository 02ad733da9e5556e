/*
 * Queued on the surface view by YyCvSdk.cancelRecord. Leaves the camera handler cancelled, not
 * paused and not recording.
 */
package com.yy.ent.yycvsdk;

final class CancelRecordTask implements Runnable {
    final YyCvSdk owner;
    CancelRecordTask(final YyCvSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.surfaceView.getCameraHandler().setPaused(false);
        owner.surfaceView.getCameraHandler().setCancelled(true);
        owner.surfaceView.getCameraHandler().setRecording(false);
    }
}
