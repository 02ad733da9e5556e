/*
 * Public recording API over YyCvSdk (camera, filters, encoder) and YYLyric (backing audio and
 * lyrics). Shared recording settings live in the CommonParam singleton. Record calls set the
 * recording flag there and then forward to the camera SDK and to the lyric side, in that order.
 * The lyric side is told to start only after the camera side has started recording. As
 * RecordListener this class gets the saved file and passes the final path on.
 */
package com.yy.ent.yycvsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.yycvsdk.LyricManager.PushStartRecordCallBack;
import com.yy.ent.yycvsdk.camera.CameraInitCallBack;
import com.yy.ent.yycvsdk.common.CommonParam;
import com.yy.ent.yycvsdk.video.CreateEncoderCallBack;
import com.yy.ent.yycvsdk.video.VideoAudioMerger;
import com.yy.ent.yycvsdk.video.VideoEncoderException;
import com.yy.ent.yycvsdk.video.VideoEncoderManager;

/**
 * Recording with lyrics and beauty levels: the camera and the encoder of YyCvSdk in record mode,
 * the backing audio and lyric view of YYLyric. A finished recording is joined with the backing
 * audio when one is set, and its path goes to the YYCvSdkCallbackListener.
 */
public class YYCvSdk implements RecordListener {
    private static final String TAG = "YYCvSdk";

    /**
     * Both parts are created with this object and forwarded to by every call, so they share its
     * lifetime.
     */
    private final YyCvSdk cvSdk = new YyCvSdk();
    private final YYLyric lyric = new YYLyric();
    private YYCvSdkCallbackListener cbListener;
    /**
     * Kept here as well as in the lyric view, because onFileSaved needs it to decide whether to
     * merge.
     */
    private String audioPath;

    public void init(Context appCtx, Activity mainActivity, int previewWidth, int previewHeight,
                     YYCvSdkCallbackListener cblistener, YYLyricCallbackListener cbLyric,
                     PushStartRecordCallBack cbStartRecord, CameraInitCallBack cbCameraInit,
                     CreateEncoderCallBack cbCreateEncoder, boolean bHasAudioCb, int nViewType,
                     String logPath, String recordVideoPath, String saveLocationPath) {
        MLog.info(TAG, "init " + previewWidth + "x" + previewHeight + " log=" + logPath + " saved=" + saveLocationPath);
        cbListener = cblistener;
        // CommonParam is a process-wide singleton, so these values stay in place for every later
        // recording until set again.
        CommonParam param = CommonParam.getInstance();
        param.setCreateEncoderCb(cbCreateEncoder);
        param.setViewType(nViewType);
        param.setRecordingString(recordVideoPath);
        lyric.init(appCtx, previewWidth, previewHeight, cbLyric, cbStartRecord, bHasAudioCb);
        // This object is passed as the RecordListener, so onFileSaved and the other callbacks
        // below come from YyCvSdk.
        cvSdk.startRecording(mainActivity, previewWidth, previewHeight, this, false);
        // set after startRecording, which would otherwise hand camera failures to YyCvSdk
        param.setCameraInitCb(cbCameraInit);
    }

    /**
     * @return 0 supported, -1 no camera permission, -2 Android too old
     */
    public int appSupport(Context context) {
        return cvSdk.checkSupport(context);
    }

    public void setAudioLyricPath(String audioPath, String lyricPath) {
        this.audioPath = audioPath;
        lyric.setAudioLyricPath(audioPath, lyricPath);
    }

    public void setBeatuyLevel(int whiten, int contrast, int skinBeauty) {
        // The parameters are passed on in a different order: skin level first, then whiten, then
        // contrast.
        CommonParam.getInstance().SaveSkinBeautyCommon(skinBeauty, whiten, contrast);
    }

    public int getContrastLevel() {
        return CommonParam.getInstance().getContrastCommon();
    }

    public int getBeatuyLevel() {
        return CommonParam.getInstance().getSkinBeautyCommon();
    }

    public int getWhitenLevel() {
        return CommonParam.getInstance().getWhitenCommon();
    }

    public View getPreviewView() {
        return cvSdk.getView();
    }

    public View getLyricView() {
        return lyric.getLyricView();
    }

    public void startRecord(int bitrate, int recordWidth, int recordHeight) {
        MLog.info(TAG, "startRecord bitrate=" + bitrate + " " + recordWidth + "x" + recordHeight);
        // The size and the recording flag are stored before recording starts on either side.
        CommonParam.getInstance().setVideoRecordWidthHeight(recordWidth, recordHeight);
        CommonParam.getInstance().setRecording(true);
        cvSdk.startRecord();
        lyric.start();
    }

    public void pauseRecord() {
        cvSdk.pauseRecord();
        lyric.pause();
    }

    public void stopRecord() {
        // The flag is cleared before the camera side stops, so nothing still reading CommonParam
        // sees recording as on during the stop.
        CommonParam.getInstance().setRecording(false);
        cvSdk.stopRecord();
        lyric.stop();
    }

    public void cancelRecord() {
        CommonParam.getInstance().setRecording(false);
        cvSdk.cancelRecord();
        // Cancelling calls lyric.cancel, where stopRecord calls lyric.stop; onFileSaved then
        // deletes the file because isCancelled is true.
        lyric.cancel();
    }

    public void resetRecord(int bitrate, int recordWidth, int recordHeight) {
        // The new record size is stored before the reset, ready for the next startRecord.
        CommonParam.getInstance().setVideoRecordWidthHeight(recordWidth, recordHeight);
        CommonParam.getInstance().setRecording(false);
        cvSdk.resetRecord();
        lyric.cancel();
    }

    public boolean getCancelState() {
        return cvSdk.isCancelled();
    }

    public void switchCamera() {
        // Does nothing until the preview surface exists.
        if (cvSdk.surfaceView != null) {
            cvSdk.surfaceView.getRenderer().switchCamera();
        }
    }

    public void onResume() {
        cvSdk.onResume();
        lyric.onLycViewResume();
    }

    public void onPause() {
        cvSdk.onPause();
        lyric.onLycViewPause();
    }

    public void releasCamera() {
        cvSdk.stopCamera();
    }

    public void resetCamera() {
        cvSdk.startPreview();
    }

    public int getCurrentTime() {
        return lyric.getCurrentTime();
    }

    /**
     * Total length of the backing audio from the lyric side.
     */
    public int geTotalTime() {
        return lyric.getTotalTime();
    }

    public void releaseSdk() {
        cvSdk.releaseSdk();
        lyric.onDestroy();
    }

    /**
     * The activity goes away but the process keeps recording state: the preview is released, the
     * encoder session is not cancelled.
     */
    public void exchangeActivityRelease() {
        cvSdk.onStop();
        lyric.onDestroy();
    }

    /**
     * A recording that was cancelled is deleted rather than reported.
     */
    @Override
    public void onFileSaved(String filePath) {
        // A cancelled session still delivers its file; it is deleted here and the listener is
        // never called.
        if (cvSdk.isCancelled()) {
            VideoEncoderManager.getInstance().deleteCameraRecordVideo();
            return;
        }
        String result = filePath;
        if (!FP.empty(audioPath)) {
            // The merged file goes into the same directory as the recording: for "/dir/rec.mp4"
            // the output directory is "/dir".
            String merged = VideoAudioMerger.merge(audioPath, filePath, new java.io.File(filePath).getParent());
            // An empty merge result falls back to the raw recording, so the listener always
            // receives a path.
            if (!FP.empty(merged)) {
                VideoEncoderManager.getInstance().setMergedAudioVideoPath(merged);
                result = merged;
            }
        }
        if (cbListener != null) {
            cbListener.onRecordCompleted(result);
        }
    }

    @Override
    public void onRecordStateChanged(boolean isRecording) {
        MLog.info(TAG, "onRecordStateChanged " + isRecording);
    }

    @Override
    public void onPublishStateChanged(boolean isPublish) {
    }

    @Override
    public void onDecoderStopped() {
    }

    @Override
    public void onEncoderReady() {
    }

    @Override
    public void onEncodeError(VideoEncoderException e, boolean isCancel) {
        MLog.error(TAG, "onEncodeError isCancel=" + isCancel, e);
    }
}
