/*
 * Runnable that sends an encoding-error feedback report for the preview screen through the
 * fragment's feedback service, using the application context.
 */
package com.yy.ent.mobile.ui.camera;

import com.yy.ent.cherry.Cherry;

final class PreviewEncodeErrorRunnable implements Runnable {
    final PreviewFragment fragment;
    PreviewEncodeErrorRunnable(PreviewFragment f) {
        super();
        this.fragment = f;
    }
    @Override
    public final void run() {
        fragment.feedbackService.sendFeedback(Cherry.getAppContext(), "录制编码异常");
    }
}
