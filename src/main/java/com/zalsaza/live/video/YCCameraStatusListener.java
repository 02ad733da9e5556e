/*
 * Callbacks from a camera session: the created YCVideoPreview, preview start success or failure,
 * preview stop, a camera open failure with its FailReason and message, and recording start and
 * stop.
 */
package com.zalsaza.live.video;

/**
 * Camera events, told on the session's caller thread.
 */
public interface YCCameraStatusListener {
    enum FailReason {
        UNKNOWN, NO_FRONT_CAMERA
    }

    void onPreviewCreated(YCVideoPreview preview);

    void onPreviewStartSuccess();

    void onPreviewStartFailed();

    void onPreviewStopped();

    void onOpenCameraFailed(FailReason reason, String errMsg);

    void onVideoRecordStarted();

    void onVideoRecordStopped();
}
