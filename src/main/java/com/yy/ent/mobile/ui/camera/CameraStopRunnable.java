package com.yy.ent.mobile.ui.camera;

/**
 * Wraps stopRecording so it can be posted as a Runnable.
 */
final class CameraStopRunnable implements Runnable {
    final CameraFragment fragment;
    CameraStopRunnable(CameraFragment f) {
        super();
        this.fragment = f;
    }
    @Override
    public final void run() {
        fragment.stopRecording();
    }
}
