/*
 * Wraps one YYCvSdk recording instance obtained from YYCvSdkObjectManager and forwards preview,
 * beauty, recording, camera and lifecycle calls to it. init must run first. Every other method
 * checks mMeiHuaSdk for null and either does nothing or returns null, 0 or false when no instance
 * is held. releaseRecord, destoryRecord and destorywithoutnet each hand the instance back through
 * a different manager method and then clear the field, so later calls become no-ops until init
 * runs again.
 */
package com.yy.ent.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yy.ent.yycvsdk.LyricManager.PushStartRecordCallBack;
import com.yy.ent.yycvsdk.YYCvSdk;
import com.yy.ent.yycvsdk.YYCvSdkCallbackListener;
import com.yy.ent.yycvsdk.YYCvSdkObjectManager;
import com.yy.ent.yycvsdk.YYLyricCallbackListener;
import com.yy.ent.yycvsdk.camera.CameraInitCallBack;
import com.yy.ent.yycvsdk.video.CreateEncoderCallBack;

public class VideoRecordSdk {
    private static final String TAG = "VideoRecordSdk";

    private boolean mIsRecordEnabled;
    private YYCvSdk mMeiHuaSdk;

    public VideoRecordSdk() {
    }

    public int init(Context appCtx,
                    Activity mainActivity,
                    int previewWidth,
                    int previewHeight,
                    YYCvSdkCallbackListener cblistener,
                    YYLyricCallbackListener cbLyric,
                    PushStartRecordCallBack cbStartRecord,
                    CameraInitCallBack cbCameraInitCallBack,
                    CreateEncoderCallBack cbCreateEncoder,
                    String sdkLog, String sdkRecordVideo,
                    String savedLocalVideo) {
        // Passes true and 0 as fixed arguments between the encoder callback and the log path.
        mMeiHuaSdk = YYCvSdkObjectManager.getInstance().init(appCtx, mainActivity, previewWidth, previewHeight,
                cblistener, cbLyric, cbStartRecord, cbCameraInitCallBack, cbCreateEncoder,
                true, 0, sdkLog, sdkRecordVideo, savedLocalVideo);
        // The int from appSupport becomes init's result; mMeiHuaSdk stays set whatever that value
        // is.
        return mMeiHuaSdk.appSupport(appCtx);
    }

    public void setAudioLyricPath(String audioPath, String lyricPath) {
        // Both paths must be non-null; if either is null the call is dropped silently and the SDK
        // keeps its previous paths.
        if (mMeiHuaSdk != null && audioPath != null && lyricPath != null) mMeiHuaSdk.setAudioLyricPath(audioPath, lyricPath);
    }

    public void setBeatuyLevel(int mWhiteLevel, int mContrastLevel, int mSkinLevel) {
        if (mMeiHuaSdk != null) mMeiHuaSdk.setBeatuyLevel(mWhiteLevel, mContrastLevel, mSkinLevel);
    }

    /**
     * Reads the SDK's current whiten, contrast and skin levels and sets them back, reapplying the
     * stored levels without changing them.
     */
    public void setBeatuyLevel() {
        if (mMeiHuaSdk != null) {
            int mContrast = mMeiHuaSdk.getContrastLevel();
            int mSkinBeauty = mMeiHuaSdk.getBeatuyLevel();
            int mWhiten = mMeiHuaSdk.getWhitenLevel();

            // Argument order matches the three-argument overload (whiten, contrast, skin), while
            // the getters above run in a different order, so keep the names aligned when editing.
            mMeiHuaSdk.setBeatuyLevel(mWhiten,mContrast,mSkinBeauty);
        }
    }

    public View getPreviewView() {
        return mMeiHuaSdk != null ? mMeiHuaSdk.getPreviewView() : null;
    }

    public void startRecord(int bitrate, int recordWidth, int recordHeight) {
        if (mMeiHuaSdk != null) {
            mMeiHuaSdk.startRecord(bitrate, recordWidth, recordHeight);
        }
    }

    public void cancelRecord() {
        if(mMeiHuaSdk != null){
            mMeiHuaSdk.cancelRecord();
        }
    }

    public void resetRecord(int bitrate, int recordWidth, int recordHeight) {
        if (mMeiHuaSdk != null) {
            mMeiHuaSdk.resetRecord(bitrate, recordWidth, recordHeight);
        }
    }

    public void pauseRecord() {
        if (mMeiHuaSdk != null) {
            mMeiHuaSdk.pauseRecord();
        }
    }

    public void stopRecord() {
        if (mMeiHuaSdk != null) {
            mMeiHuaSdk.stopRecord();
        }
    }

    public void camerswitch() {
        if (mMeiHuaSdk != null) {
            mMeiHuaSdk.switchCamera();
        }
    }

    /**
     * Clears the field after handing the instance back, so a second call is a no-op instead of
     * releasing twice.
     */
    public void releaseRecord() {
        if (mMeiHuaSdk != null) {
            YYCvSdkObjectManager.getInstance().exchangeActivitydestroy(mMeiHuaSdk);
            mMeiHuaSdk = null;
        }
    }

    public void  destoryRecord(){
        if (mMeiHuaSdk != null) {
            YYCvSdkObjectManager.getInstance().destroy(mMeiHuaSdk);
            mMeiHuaSdk = null;
        }
    }

    public void  destorywithoutnet(){
        if(mMeiHuaSdk != null){
            YYCvSdkObjectManager.getInstance().destroywithoutnet(mMeiHuaSdk);
            mMeiHuaSdk = null;
        }
    }

    public int getCurrentTime() {
        // Returns 0 when no instance is held, so a released recorder reads as zero elapsed time.
        return mMeiHuaSdk != null ? mMeiHuaSdk.getCurrentTime() : 0;
    }

    public int getTotalTime() {
        // Delegates to geTotalTime; like getCurrentTime it reports 0 without an instance.
        return mMeiHuaSdk != null ? mMeiHuaSdk.geTotalTime() : 0;
    }

    public void onResume() {
        if (mMeiHuaSdk != null) {
            mMeiHuaSdk.onResume();
        }
    }

    public void onPause() {
        if (mMeiHuaSdk != null) {
            mMeiHuaSdk.onPause();
        }
    }

    public void releaseCamera() {
        if (mMeiHuaSdk != null) {
            mMeiHuaSdk.releasCamera();
        }
    }

    public void resetCamera() {
        if (mMeiHuaSdk != null) {
            mMeiHuaSdk.resetCamera();
        }
    }

    public View getLycView(){
        return mMeiHuaSdk != null ? mMeiHuaSdk.getLyricView() : null;
    }

    public boolean getCancelState(){
        // Reports false, not cancelled, when no instance is held.
        return mMeiHuaSdk != null ? mMeiHuaSdk.getCancelState() : false;
    }

}
