/*
 * Timer task that spins on the timer thread, updating the fragment's progress bar until the
 * percentage reaches 100, then clears progressRunning so the loop ends.
 */
package com.yy.ent.mobile.ui.camera;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final PreviewFragment fragment;
    final int totalTime;
    
    ProgressTimerTask(PreviewFragment f, int tt) {
        super();
        this.fragment = f;
        this.totalTime = tt;
    }
    
    @Override
    public final void run() {
        while (fragment.progressRunning) {
            // The percentage is getPreviewWidth over totalTime, times 100 and rounded: 45 over 60
            // gives 75, and any value at 60 or above is capped to 100.
            int process = Math.round(((fragment.cameraController.getPreviewWidth() / (float) totalTime) * 100));
            if (process >= 100) {
                fragment.progressBar.setProgress(100);
                fragment.progressRunning = false;
                break;
            } else {
                fragment.progressBar.setProgress(process);
            }
        }
    }
    
}
