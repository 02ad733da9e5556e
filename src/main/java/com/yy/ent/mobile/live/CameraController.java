/*
 * Single shared camera front end: it forwards start, stop, pause, switch and torch requests to the
 * YCMedia instance and receives camera status callbacks back from it. Each callback is logged,
 * then posted to the main thread, where it updates the ready and stopping flags and is passed on
 * to one weakly held downstream listener. setCameraListener must come first, since it registers
 * this instance with YCMedia. The ready flag gates requests: starting is skipped while ready,
 * switching and the torch work only while ready.
 */
package com.yy.ent.mobile.live;

import android.os.Handler;
import android.os.Looper;

import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCVideoPreview;
import com.yy.androidlib.util.logging.Logger;

import java.lang.ref.WeakReference;

public enum CameraController implements YCCameraStatusListener {
    INSTANCE;

    private static final String TAG = "CameraController";

    /**
     * Null until setCameraListener runs and again after a matching release; the weak reference
     * means this singleton does not keep the listener from being collected.
     */
    WeakReference<YCCameraStatusListener> mCameraStatusListenerWeakReference;

    /**
     * Set true only by onPreviewStartSuccess on the main thread, and cleared by stop, pause, a
     * sent switch and the failure and stop callbacks.
     */
    boolean isCameraReady = false;
    /**
     * True from a stop or pause until onPreviewStopped or the next startCamera; while set,
     * onPreviewCreated hands the listener null instead of the preview.
     */
    boolean isStoppingCamera = false;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registers this instance with YCMedia on every call and replaces any earlier downstream
     * listener, so only the most recent one receives callbacks.
     */
    public final void setCameraListener(YCCameraStatusListener cameraListener) {
        YCMedia.getInstance().setCameraStatusListener(this);
        mCameraStatusListenerWeakReference = new WeakReference<>(cameraListener);
    }

    public final void releaseCameraListener(YCCameraStatusListener cameraListener) {
        // Compares by identity, so a late release from a listener that has already been replaced
        // leaves the newer one in place.
        if (mCameraStatusListenerWeakReference != null && mCameraStatusListenerWeakReference.get() == cameraListener) {
            mCameraStatusListenerWeakReference = null;
        }
    }

    public final void startCamera(int previewSizeRatio) {
        Logger.info("start camera: %s, state: %b", previewSizeRatio, isCameraReady);

        if (!isCameraReady) {
            Logger.info("do start camera: %d", previewSizeRatio);
            // Cleared here so a later onPreviewCreated passes the preview to the listener instead
            // of null.
            isStoppingCamera = false;
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartCamera(previewSizeRatio));
        }
    }

    public final void stopCamera() {
        Logger.info("do stop camera, state: %b", isCameraReady);
        // Cleared before the request so switch and torch calls are refused at once, without
        // waiting for onPreviewStopped.
        isCameraReady = false;
        isStoppingCamera = true;
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
    }

    public final void pauseCamera() {
        Logger.info("do pause camera, state: %b", isCameraReady);
        isCameraReady = false;
        isStoppingCamera = true;
        YCMedia.getInstance().onPauseCamera();
    }

    public final boolean switchCamera(int cameraId) {
        Logger.info("switch camera to: %d, %b", cameraId, isCameraReady);

        boolean switchStatus = false;
        // For example, with the camera ready a switch returns true and drops readiness, so an
        // immediate second switch returns false until a later onPreviewStartSuccess sets it again.
        if (isCameraReady) {
            switchStatus = true;

            isCameraReady = false;
            Logger.info("do switch camera to: %d", cameraId);
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSwitchCamera(cameraId));
        }

        return switchStatus;
    }

    public final boolean toggleFlashLight(boolean on) {
        Logger.info("toggle flash light: %b, %b", on, isCameraReady);

        boolean flashStatus = false;
        if (isCameraReady) {
            flashStatus = true;

            Logger.info("do toggle flash light: %b", on);
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCChangeTorchMode(on));
        }

        return flashStatus;
    }

    @Override
    public final void onPreviewCreated(final YCVideoPreview ycVideoPreview) {
        Logger.info("on preview created: %s", ycVideoPreview);

        // The stopping flag is read when the posted task runs on the main thread, not when YCMedia
        // calls back, so a stop issued in between still turns the preview into null.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener registered the event is dropped silently; a warning is logged
                // only when the listener has been collected.
                if (mCameraStatusListenerWeakReference != null) {
                    YCCameraStatusListener listener = mCameraStatusListenerWeakReference.get();
                    if (listener != null) {
                        listener.onPreviewCreated(isStoppingCamera ? null : ycVideoPreview);
                    } else {
                        Logger.warn("listener is released");
                    }
                }
            }
        });
    }

    @Override
    public final void onPreviewStartSuccess() {
        Logger.info("on preview start success");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set inside the posted task, so the flag changes on the main thread just before
                // the listener hears of it.
                isCameraReady = true;
                if (mCameraStatusListenerWeakReference != null) {
                    YCCameraStatusListener listener = mCameraStatusListenerWeakReference.get();
                    if (listener != null) {
                        listener.onPreviewStartSuccess();
                    } else {
                        Logger.warn("listener is released");
                    }
                }
            }
        });
    }

    @Override
    public final void onPreviewStartFailed() {
        Logger.info("on preview start failed");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                isCameraReady = false;
                if (mCameraStatusListenerWeakReference != null) {
                    YCCameraStatusListener listener = mCameraStatusListenerWeakReference.get();
                    if (listener != null) {
                        listener.onPreviewStartFailed();
                    } else {
                        Logger.warn("listener is released");
                    }
                }
            }
        });
    }

    @Override
    public final void onPreviewStopped() {
        Logger.info("on preview stopped");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                isCameraReady = false;
                // Both flags are cleared, so a following onPreviewCreated passes the real preview
                // even before startCamera runs again.
                isStoppingCamera = false;
                if (mCameraStatusListenerWeakReference != null) {
                    YCCameraStatusListener listener = mCameraStatusListenerWeakReference.get();
                    if (listener != null) {
                        listener.onPreviewStopped();
                    } else {
                        Logger.warn("listener is released");
                    }
                }
            }
        });
    }

    @Override
    public final void onOpenCameraFailed(final FailReason failReason, final String s) {
        Logger.info("on open camera failed, reason: %s, message: %s", failReason, s);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                isCameraReady = false;
                if (mCameraStatusListenerWeakReference != null) {
                    YCCameraStatusListener listener = mCameraStatusListenerWeakReference.get();
                    if (listener != null) {
                        listener.onOpenCameraFailed(failReason, s);
                    } else {
                        Logger.warn("listener is released");
                    }
                }
            }
        });
    }

    @Override
    public final void onVideoRecordStarted() {
        Logger.info("on video record started");
        // Recording events only relay to the listener and leave both flags untouched.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraStatusListenerWeakReference != null) {
                    YCCameraStatusListener listener = mCameraStatusListenerWeakReference.get();
                    if (listener != null) {
                        listener.onVideoRecordStarted();
                    } else {
                        Logger.warn("listener is released");
                    }
                }
            }
        });
    }

    @Override
    public final void onVideoRecordStopped() {
        Logger.info("on video record stopped");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraStatusListenerWeakReference != null) {
                    YCCameraStatusListener listener = mCameraStatusListenerWeakReference.get();
                    if (listener != null) {
                        listener.onVideoRecordStopped();
                    } else {
                        Logger.warn("listener is released");
                    }
                }
            }
        });
    }
}
