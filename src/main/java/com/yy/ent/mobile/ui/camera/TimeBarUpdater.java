package com.yy.ent.mobile.ui.camera;

/**
 * Updates the time bar. It shows 0 after a reset, otherwise the music position (the bar's maximum is the music duration).
 */
final class TimeBarUpdater implements Runnable {
    final CameraFragment fragment;
    TimeBarUpdater(CameraFragment f) {
        super();
        this.fragment = f;
    }
    @Override
    public final void run() {
        if( fragment.recordReset )
            fragment.timeBar.setProgress(0);
        else
            fragment.timeBar.setProgress(fragment.cameraHelper.getMusicPosition());
    }
}
