/*
 * A FrameLayout that shows the camera preview for live publishing. It starts with a placeholder
 * SurfaceView and registers itself as the CameraController listener. When a preview is created it
 * swaps the placeholder for that preview, requests video publishing once and notifies the
 * SignalCbListener. Camera start is posted with a 200 ms delay that pauseCamera can cancel, and
 * the beauty filter is applied on the main thread after the preview starts. unInitData releases
 * the listener and stops the camera only while initialized; initData registers it again.
 */
package com.yy.ent.mobile.live;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCVideoPreview;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;

import yc.co.cyberagent.android.gpuimage.ImageFilter;

public class LiveVideoLayout extends FrameLayout implements YCCameraStatusListener {

    private static final String TAG = "LiveVideoLayout";
    private SurfaceView emptyView;
    private YCVideoPreview videoPreview;
    /**
     * Toggled between 1 and 0 by cameraSwitch; onOpenCameraFailed moves from 1 to 0 when the
     * failure is NO_FRONT_CAMERA.
     */
    int cameraType = 1;
    private GPUImageFilterTools.FilterType filterType = GPUImageFilterTools.FilterType.BEAUTY;
    private boolean isInited = false;
    /**
     * Set when setVideoView requests publishing and cleared only by stopCamera, so each stop lets
     * the next preview publish again.
     */
    private boolean mIsVideoPublished = false;
    private boolean hasNoFrontCamera;
    private SignalCbListener signalCbListener;
    private SafeDispatchHandler safeDispatchHandler = new SafeDispatchHandler(Looper.getMainLooper());
    /**
     * Set by startCamera; cameraSwitch does nothing until a start has been requested.
     */
    private boolean mVideoLinkConnected = false;


    private Runnable startCameraTask = new Runnable() {
        @Override
        public void run() {
            // Each startCamera call queues this same Runnable, so removing the other pending
            // copies means three calls within 200 ms start the camera once, with the last
            // cameraType.
            removeCallbacks(this);
            CameraController.INSTANCE.startCamera(cameraType);
        }
    };


    public LiveVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        MLog.info(TAG, "init------");
        emptyView = new SurfaceView(context);
        addView(emptyView);
        initData();
    }

    public void initData() {
        MLog.info(TAG, "initData------");
        CameraController.INSTANCE.setCameraListener(this);
        isInited = true;
    }

    public void unInitData() {
        MLog.info(TAG, "unInitData------");
        if (isInited) {
            CameraController.INSTANCE.releaseCameraListener(this);
            CameraController.INSTANCE.stopCamera();
            isInited = false;
        }
    }

    public void startCamera(int cameraType) {
        MLog.info(TAG, "startCamera cameraType=" + cameraType);
        mVideoLinkConnected = true;
        this.cameraType = cameraType;
        // The delayed start is what pauseCamera cancels, so a pause within 200 ms prevents the
        // camera from opening.
        postDelayed(startCameraTask, 200);
    }

    public void pauseCamera() {
        MLog.info(TAG, "pauseCamera--------");
        removeCallbacks(startCameraTask);
        CameraController.INSTANCE.pauseCamera();
    }

    public void cameraSwitch() {
        MLog.info(TAG, "cameraSwitch--------");
        if (mVideoLinkConnected) {
            // Flips the stored type before switching, e.g. 1 becomes 0 and a second call returns
            // it to 1.
            cameraType = cameraType == 1 ? 0 : 1;
            CameraController.INSTANCE.switchCamera(cameraType);
        }
    }

    public void changeTorchMode(boolean isOn) {
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCChangeTorchMode(isOn));
    }

    public void stopCamera() {
        // Server recording and publishing are stopped before the camera; the flag is reset so the
        // next preview requests publishing again.
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopServerRecord());
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
        mIsVideoPublished = false;
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
    }

    public void addFilter(Context context) {
        MLog.info(TAG, "addFilter-------");
        ImageFilter filter = GPUImageFilterTools.createFilterForType(context, filterType);
        // createFilterForType can return null, in which case no filter is set and the current one
        // stays.
        if (filter != null) {
            YCMedia.getInstance().setGPUImageFilter(filter);
        }
    }


    private void setVideoView(YCVideoPreview videoPreview) {
        // Replace the placeholder surface with the real preview
        if (emptyView != null) {
            removeView(emptyView);
            emptyView = null;
        }
        setVisibility(VISIBLE);
        videoPreview.setVisibility(VISIBLE);
        addView(videoPreview);
        this.videoPreview = videoPreview;

        // Publishing is requested on the first preview after creation or stopCamera; later previews
        // re-attach the view without publishing again, since the flag is never cleared here.
        if (!mIsVideoPublished) {
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartPublishVideo());
            mIsVideoPublished = true;
        }

        if (signalCbListener != null) {
            signalCbListener.startLiveCompleted();
        }
    }

    @Override
    public void onPreviewCreated(YCVideoPreview preview) {
        MLog.info(TAG, "onPreviewCreated " + preview);
        if (preview != null) {
            preview.setScaleMode(YCConstant.ScaleMode.ClipToBounds);
            setVideoView(preview);
        }
    }

    @Override
    public void onPreviewStartSuccess() {
        MLog.info(TAG, "onPreviewStartSuccess -------- ");
        // Posting to the main-looper handler makes addFilter run on the main thread, whichever
        // thread delivers this callback.
        safeDispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                addFilter(Cherry.getAppContext());
            }
        });
    }

    @Override
    public void onPreviewStartFailed() {
        MLog.info(TAG, "onPreviewStartFailed -------- ");
    }

    @Override
    public void onPreviewStopped() {
        MLog.info(TAG, "onPreviewStopped -------- ");
        // Removes the preview as well; the placeholder was dropped by the first setVideoView and
        // is not added back.
        removeAllViews();
    }

    @Override
    public void onOpenCameraFailed(FailReason failReason, String reasonText) {
        MLog.info(TAG, "onOpenCameraFailed failReason=" + failReason + ",reasonText=" + reasonText);
        // Other failure reasons are only logged, with no retry.
        if (failReason == FailReason.NO_FRONT_CAMERA) {
            hasNoFrontCamera = true;
            // Retries only if the failed type was 1, restarting with 0 and storing it so
            // getCameraType and later switches stay consistent.
            if (cameraType == 1) {
                cameraType = 0;
                CameraController.INSTANCE.stopCamera();
                CameraController.INSTANCE.startCamera(0);
            }
        }
    }

    @Override
    public void onVideoRecordStarted() {
        MLog.info(TAG, "onVideoRecordStarted -------- ");
    }

    @Override
    public void onVideoRecordStopped() {
        MLog.info(TAG, "onVideoRecordStopped -------- ");
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Clearing the reference here keeps videoPreview in step with the children, whether views
        // are removed by onPreviewStopped or by any other caller.
        videoPreview = null;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setSignalCbListener(SignalCbListener signalCbListener) {
        this.signalCbListener = signalCbListener;
    }


}
