/*
 * Drives a camera recording or publishing session through one CameraSurfaceView. startRecording or
 * startPublishing must run first: setupRecorder stores the mode and limits in SdkSettings,
 * registers this object for callbacks and builds the view. Most later calls check surfaceView for
 * null, but preview start and stop, publish, saveLocation and the preview size getters use
 * cameraController directly. Changes to the camera handler are wrapped in Runnable tasks queued on
 * the view, while this object's flags change at once on the caller's thread. Handler callbacks are
 * passed on to the caller's RecordListener when one is set.
 */
package com.yy.ent.yycvsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.yycvsdk.camera.CameraController;
import com.yy.ent.yycvsdk.camera.CameraInitCallBack;
import com.yy.ent.yycvsdk.common.CommonParam;
import com.yy.ent.yycvsdk.config.SdkSettings;
import com.yy.ent.yycvsdk.video.VideoEncoderException;
import com.yy.ent.yycvsdk.video.VideoEncoderManager;
import com.yy.ent.yycvsdk.video.VideoProcessor;
import com.yy.ent.yycvsdk.widget.CameraSurfaceView;

public final class YyCvSdk implements RecordListener, CameraInitCallBack {


    /**
     * In publish mode, chooses which encoder-manager release releaseSdk performs. Set by publish
     * and setPublish.
     */
    private boolean isPublish;

    /**
     * A System.nanoTime stamp taken by pauseRecord. startRecord measures the paused span from it.
     */
    private long startTime;

    /**
     * The sum of paused spans in nanoseconds. For example, a pause stamped at 5.0 s and a resume
     * at 7.5 s adds 2.5e9. cancelRecord resets it to 0, and ResumeTask hands it to the handler.
     */
    long recordedTime = 0;

    /**
     * True from pauseRecord until the next startRecord, cancelRecord or stopRecord. While true,
     * startRecord resumes instead of opening a new file.
     */
    private boolean isPaused = false;

    private boolean isCancelled = false;

    /**
     * Counts startRecord calls since the last resetRecord.
     */
    private int segmentIndex = 0;

    /**
     * Gate for startRecord. It is cleared once recording begins and set again by pause, cancel and
     * stop, so a second startRecord while recording does nothing.
     */
    private boolean canRecord = true;

    private RecordListener listener;

    /**
     * PublishTask reads these three fields when it prepares the preview encoder.
     */
    int videoWidth; //视频宽

    int videoHeight; //视频高

    int videoBitrate; //视频码率

    /**
     * Package-visible so the queued tasks can reach its camera handler. Null until setupRecorder
     * runs.
     */
    CameraSurfaceView surfaceView;

    private CameraController cameraController;

    /**
     * Only startPublishing sets it, and onDecoderStopped calls its onComplete.
     */
    private com.yy.ent.mobile.camera.music.RecordListener cameraCallback;

    /**
     * 录制短视频
     *
     * @param activity
     * @param frameRate 帧率
     * @param maxTime   最大拍摄时间
     */
    public final void startRecording(Activity activity, final int frameRate, int maxTime, RecordListener listener, boolean isFast) {

        SdkSettings.getInstance().setMultiple(isFast);

        // Mode 0 is recording; startPublishing passes 1 instead.
        setupRecorder(activity, 0, frameRate, maxTime, listener);
    }

    /**
     * 发布音源
     *
     * @param activity 相机承载视图
     * @param frameRate
     * @param maxTime
     * @param listener       发布结果 录制事件 监听器
     * @param cameraCallback 发布摄像头监听器
     */
    public final void startPublishing(Activity activity, final int frameRate, int maxTime, RecordListener listener, com.yy.ent.mobile.camera.music.RecordListener cameraCallback) {

        this.cameraCallback = cameraCallback;
        setupRecorder(activity, 1, frameRate, maxTime, listener);
    }

    private void setupRecorder(Activity activity, int publish, final int frameRate, int maxTime, RecordListener listener) {

        // releaseSdk later branches on this mode value.
        SdkSettings.getInstance().setMode(publish);
        // The recording flag starts false, so pauseRecord and cancelRecord do nothing until
        // startRecord sets it.
        SdkSettings.getInstance().setRecording(false);
        SdkSettings.getInstance().setFrameRate(frameRate);
        SdkSettings.getInstance().setMaxTime(maxTime);
        // The float cast keeps the fraction. For example, maxTime 10 with frameRate 3 gives about
        // 3.33 rather than 3.
        SdkSettings.getInstance().setRatio((float) maxTime / frameRate);
        SdkSettings.getInstance().setEncodeListener(this);
        CommonParam.getInstance().setCameraInitCb(this);

        this.listener = listener;

        // Every setup builds a new view; the caller must add getView() to its layout.
        surfaceView = new CameraSurfaceView(activity.getApplicationContext());
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(frameRate, maxTime));

        surfaceView.getCameraHandler().setRecordListener(this);
        surfaceView.getCameraHandler().setEncoderListener(this);

        // Taken from the new view, so it always matches the current surfaceView.
        cameraController = surfaceView.getCameraController();


        if (surfaceView != null) {
            if (publish == 0) {
                // record mode opens the back camera (id 0), CameraFragment's default (frontCamera false)
                surfaceView.getCameraHandler().setCameraId(0);
            } else {
                surfaceView.getCameraHandler().setCameraId(View.VISIBLE);
            }
        }

        //需要重置下
        if (publish == 0) {
            // Only recording mode resets the shared VideoProcessor; publishing leaves its state
            // alone.
            VideoProcessor.getInstance().reset();
        }

        SdkSettings.getInstance().setSurfaceView(surfaceView);
    }

    /**
     * @param context
     * @return 0 success
     * -1 no CAMERA permission
     * -2 android version not ok
     */
    public final int checkSupport(Context context) {

        // The permission check runs whether or not setupRecorder has made the surface view.
        if (!CameraSurfaceView.hasCameraPermission(context)) {
            return -1;
        }

        // JELLY_BEAN_MR2 is API level 18, and anything older returns -2. Permission is checked
        // first, so a device failing both checks reports -1.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return -2;
        }
        return 0;
    }

    /**
     * 开启摄像头
     */
    public final void startPreview() {

        // Needs setup to have run, because cameraController stays null before then.
        cameraController.startPreview();
    }

    /**
     * 关闭摄像头
     */
    public final void stopPreview() {

        cameraController.stopPreview();
    }

    /**
     * 关闭摄像头
     */
    public final void stopCamera() {

        if (surfaceView != null) {
            // Closing is queued on the view instead of running on the caller's thread.
            surfaceView.queueEvent(new CloseCameraTask(this));
        }
    }

    /**
     * @return 视频预览视图 只能 add到activity
     */
    public final View getView() {
        // Null before startRecording or startPublishing.
        return surfaceView;
    }

    /**
     * onPause中调用
     */
    public final void onPause() {
        if (surfaceView != null) {
            MLog.info(LOGTAG, "onPause SurfaceView in...");
            surfaceView.onPause();
            MLog.info(LOGTAG, "onPause SurfaceView out");
            // pauseRecord acts only while recording and not already paused, so onPause while idle
            // just pauses the view.
            pauseRecord();
        }
    }

    /**
     * onResume中调用
     */
    public final void onResume() {
        if (surfaceView != null) {
            MLog.info(LOGTAG, "onResume SurfaceView in...");
            // Recording is not resumed here; the caller's next startRecord takes the resume path.
            surfaceView.onResume();
            MLog.info(LOGTAG, "onResume SurfaceView out...");
        }
    }

    /**
     * 开始录制
     */
    public final void startRecord() {

        // canRecord blocks repeat starts until a pause, cancel or stop.
        if (canRecord && surfaceView != null) {

            MLog.info(LOGTAG, "startRecord mIsPause=" + isPaused
                    + " in(bitrate=4000000,recordWidth=480,recordHeight=640)...");

            segmentIndex++;
            //如果已经暂停了双击，需要恢复
            if (isPaused) {
                // startTime was stamped by pauseRecord, so this adds only the time spent paused.
                recordedTime += System.nanoTime() - startTime;
                // ResumeTask reads recordedTime when it runs, which is after this update.
                surfaceView.queueEvent(new ResumeTask(this));
            }

            //如果从来都没暂停过，需要start
            if (!isPaused) {
                // The new raw file name comes from the wall clock in milliseconds, for example
                // 1234567890123_raw.mp4.
                VideoEncoderManager.getInstance().setCameraRecordFile(System.currentTimeMillis() + "_raw" + ".mp4");
                // The queue runs StartTask before StartRecordTask, so the encoder is prepared
                // before recording turns on.
                surfaceView.queueEvent(new StartTask(this));
                surfaceView.queueEvent(new StartRecordTask(this));
            }

            SdkSettings.getInstance().setSegmentEmpty(segmentIndex <= 0);
            // These flags change immediately, before the queued tasks have run.
            SdkSettings.getInstance().setRecording(true);
            isPaused = false;
            isCancelled = false;
            isPaused = false;
            canRecord = false;

            MLog.info(LOGTAG, "startRecord out");
        }
    }

    /**
     * 暂停录制
     */
    public final void pauseRecord() {

        // Repeat calls while already paused do nothing, so the pause stamp is not moved.
        if (surfaceView != null && SdkSettings.getInstance().isRecording() && !isPaused) {
            MLog.info(LOGTAG, "pauseRecord in...");
            isPaused = true;
            startTime = System.nanoTime();
            surfaceView.queueEvent(new ResumeRecordTask(this));
            // Re-enables startRecord, which now takes the resume path because isPaused is true.
            canRecord = true;

            MLog.info(LOGTAG, "pauseRecord out");
        }
    }

    /**
     * 录制过程中取消
     */
    public final void cancelRecord() {

        // Acts only while SdkSettings reports recording; otherwise nothing changes, not even
        // recordedTime.
        if (surfaceView != null && SdkSettings.getInstance().isRecording()) {
            MLog.info(LOGTAG, "cancelRecord in...");
            recordedTime = 0;
            surfaceView.queueEvent(new CancelRecordTask(this));
            isCancelled = true;
            MLog.info(LOGTAG, "cancelRecord out");
            isPaused = false;
            canRecord = true;
        }
    }

    /**
     * 结束录制
     */
    public final void stopRecord() {
        // Unlike pause and cancel, this does not check the recording flag; it only needs the view.
        if (surfaceView != null) {
            MLog.info(LOGTAG, "stopRecord in...");
            surfaceView.queueEvent(new StopRecordTask(this));
            MLog.info(LOGTAG, "stopRecord out");
            isPaused = false;
            canRecord = true;
        }
    }

    /**
     * 重新录制
     */
    public final void resetRecord() {
        final int bitrate = 4000000;
        final int recordWidth = 480;
        final int recordHeight = 640;
        MLog.info(LOGTAG, "resetRecord (bitrate=" + bitrate + ",recordWidth=" + recordWidth + ",recordHeight="
                + recordHeight + ") in ...");
        // Stores fixed values of 480 by 640 at 4000000 for PublishTask; unlike publish, they are
        // not adjusted through the handler.
        this.videoWidth = recordWidth;
        this.videoHeight = recordHeight;
        this.videoBitrate = bitrate;
        segmentIndex = 0;
        // cancelRecord does nothing unless recording, so when idle a reset only changes the size,
        // bitrate and segment count.
        cancelRecord();
        MLog.info(LOGTAG, "resetRecord out");
    }

    /**
     * 通过cameraId设置使用前后置摄像头
     */
    public final void setCameraId(int id) {

        if (surfaceView != null) {
            surfaceView.getCameraHandler().setCameraId(id);
        }
    }

    /**
     * 添加滤镜
     */
    public final void setFilter(String filterName) {

        if (surfaceView != null) {
            surfaceView.getCameraHandler().setFilter(filterName);
        }
    }

    /**
     * onDestroy中调用，释放资源
     */
    public final void onDestroy() {
        // VideoProcessor is released even if setup never ran.
        VideoProcessor.getInstance().release();
        if (surfaceView != null) {
            surfaceView.release();
        }
    }

    /**
     * 释放录制相关资源
     */
    public final void releaseSdk() {
        MLog.info(LOGTAG, "releaseSdk in");
        VideoProcessor.getInstance().release();

        // Mode 0 cancels any recording in progress. Mode 1 releases the encoder manager's
        // published or unpublished output according to isPublish, then the manager itself.
        if (SdkSettings.getInstance().getMode() == 0) {
            cancelRecord();
        } else if (SdkSettings.getInstance().getMode() == 1) {

            MLog.info(LOGTAG, "releaseSdk isPublish=" + isPublish);
            if (isPublish) {
                VideoEncoderManager.getInstance();
                VideoEncoderManager.releasePublished();
            } else {
                VideoEncoderManager.getInstance().releaseUnpublished();
            }
            VideoEncoderManager.getInstance().release();
        }

        if (surfaceView != null) {
            surfaceView.release();
            cameraController.release();
        }
        MLog.info(LOGTAG, "releaseSdk out");
    }

    /**
     * onStop中调用，释放资源
     */
    public final void onStop() {

        // Does the same release as onDestroy.
        VideoProcessor.getInstance().release();
        if (surfaceView != null) {
            surfaceView.release();
        }
    }

    public final void publish() {
        // 1048576 is 1024 * 1024, a lower bitrate than the 4000000 used for camera recording.
        final int bitrate = 1048576;
        final int recordWidth = 480;
        final int recordHeight = 640;
        MLog.info(LOGTAG, "publish (bitrate=" + bitrate + ",recordWidth=" + recordWidth + ",recordHeight="
                + recordHeight + ") in...");
        isPublish = true;
        videoWidth = recordWidth;
        videoHeight = recordHeight;
        videoBitrate = bitrate;

        if (surfaceView != null) {
            // The handler adjusts 480 by 640; without a view, the fixed values stay.
            videoWidth = surfaceView.getCameraHandler().adjustWidth(recordWidth, recordHeight);
            videoHeight = surfaceView.getCameraHandler().adjustHeight(recordWidth, recordHeight);
        }

        MLog.info(LOGTAG, "publish: adjust the w & h of record to w=" + videoWidth + ",h=" + videoHeight
                + " according to the screen resolution ratio");
        // PublishTask reads the values set above when onDecoderStopped queues it.
        cameraController.save();
        MLog.info(LOGTAG, "publish out");
    }

    /**
     * Uses the same sizing as publish but leaves isPublish unchanged.
     */
    public final void saveLocation() {
        final int bitrate = 1048576;
        final int recordWidth = 480;
        final int recordHeight = 640;
        MLog.info(LOGTAG, "saveLocation in...(bitrate=" + bitrate + ", recordWidth=" + recordWidth
                + ", recordHeight=" + recordHeight + ")");
        videoWidth = recordWidth;
        videoHeight = recordHeight;
        videoBitrate = bitrate;
        if (surfaceView != null) {
            videoWidth = surfaceView.getCameraHandler().adjustWidth(recordWidth, recordHeight);
            videoHeight = surfaceView.getCameraHandler().adjustHeight(recordWidth, recordHeight);
        }
        MLog.info(LOGTAG, "saveLocation: adjust the w & h of record to w=" + videoWidth + ",h=" + videoHeight
                + " according to the screen resolution ratio");
        cameraController.save();
        MLog.info(LOGTAG, "saveLocation out");

    }

    public final boolean isCancelled() {
        return isCancelled;
    }

    private static final String LOGTAG = "YYCvSdk";

    @Override
    public final void onRecordStateChanged(boolean isRecording) {
        if (listener != null) {
            listener.onRecordStateChanged(isRecording);
        }
    }

    /**
     * The camera could not be opened: the caller hears it as a record state of false.
     */
    @Override
    public final void onCameraInitError(String msg) {
        onRecordStateChanged(false);
    }

    @Override
    public final void onFileSaved(String filePath) {
        if (listener != null) {
            listener.onFileSaved(filePath);
        }
    }

    @Override
    public final void onPublishStateChanged(boolean isPublishing) {
        if (listener != null) {
            listener.onPublishStateChanged(isPublishing);
        }
    }

    @Override
    public final void onEncoderReady() {
        if (listener != null) {
            listener.onEncoderReady();
        }
    }

    @Override
    public final void onEncodeError(VideoEncoderException e, boolean isCancel) {

        MLog.error(LOGTAG, "isCancel=%b", e, isCancel);

        if (isCancel) {
            // A cancelling error also cancels the recording here, before the caller's listener
            // hears of it.
            cancelRecord();
        }

        if (listener != null) {
            listener.onEncodeError(e, isCancel);
        }
    }

    @Override
    public final void onDecoderStopped() {

        MLog.info("YYCvSdk", "onDecoderStopCompleted in");
        if (surfaceView != null) {

            cameraCallback.onComplete();

            // The new timestamped preview name is set before PublishTask is queued, because that
            // task builds its output path from it.
            VideoEncoderManager.getInstance().setPreviewRecordPath(System.currentTimeMillis() + "_previewraw" + ".mp4");
            surfaceView.queueEvent(new PublishTask(this));
            surfaceView.getCameraHandler().setRecording(true);
            MLog.info("YYCvSdk", "onDecoderStopCompleted out");
        }

        // The caller's listener is told even when no view exists.
        if (listener != null) {
            listener.onDecoderStopped();
        }
    }


    public final int getPreviewWidth() {

        // Needs setup to have run, because cameraController is null before then.
        return cameraController.getPreviewWidth();
    }

    public final int getPreviewHeight() {

        return cameraController.getPreviewHeight();

    }

    /**
     * Sets isPublish directly, which decides the releaseSdk branch in publish mode.
     */
    public final void setPublish(boolean publish) {
        isPublish = publish;
    }
}
