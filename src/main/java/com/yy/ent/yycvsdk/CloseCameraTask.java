/*
 * Queued by YyCvSdk.stopCamera so that the camera handler closes the camera from the surface
 * view's event queue.
 */
package com.yy.ent.yycvsdk;

final class CloseCameraTask implements Runnable {
    final YyCvSdk owner;
    CloseCameraTask(final YyCvSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.surfaceView.getCameraHandler().closeCamera();
    }
}
