/*
 * Queued by YyCvSdk.startRecord right after StartTask on a fresh start. Clears the cancelled flag
 * and switches the handler to recording; the queue order means the encoder is prepared before
 * recording turns on.
 */
package com.yy.ent.yycvsdk;

final class StartRecordTask implements Runnable {

    final YyCvSdk owner;
    StartRecordTask(final YyCvSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.surfaceView.getCameraHandler().setCancelled(false);
        owner.surfaceView.getCameraHandler().setRecording(true);
    }
}
