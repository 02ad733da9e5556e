/*
 * Creates and tears down YYCvSdk instances. init and exchangeAcvity each build a fresh YYCvSdk,
 * pass every argument straight to its init, and return it. The caller therefore owns that instance
 * and must hand it back to destroy or exchangeActivitydestroy to release it. getInstance gives a
 * lazily created shared manager, but the public constructor also allows separate ones.
 */
package com.yy.ent.yycvsdk;

import android.app.Activity;
import android.content.Context;

import com.yy.ent.yycvsdk.LyricManager.PushStartRecordCallBack;
import com.yy.ent.yycvsdk.camera.CameraInitCallBack;
import com.yy.ent.yycvsdk.video.CreateEncoderCallBack;

public class YYCvSdkObjectManager {
    private String TAG = "YYCvSdkObjectManager";
    /**
     * Holds the shared manager. The manager keeps no per-SDK state, so any manager instance
     * behaves the same.
     */
    private static YYCvSdkObjectManager mYYCvSdkObjectManager;

    public static YYCvSdkObjectManager getInstance() {
        if (mYYCvSdkObjectManager == null) {
            mYYCvSdkObjectManager = new  YYCvSdkObjectManager();
        }
        return mYYCvSdkObjectManager;
    }

    public YYCvSdkObjectManager() {}

    public YYCvSdk init(Context appCtx,  Activity mainActivity, int previewWidth, int previewHeight,
                        YYCvSdkCallbackListener cblistener, YYLyricCallbackListener cbLyric,
                        PushStartRecordCallBack cbStartRecord, CameraInitCallBack cbCameraInit,
                        CreateEncoderCallBack cbCreateEncoder, boolean bHasAudioCb, int nViewType,String logPath, String recordVideoPath, String saveLocationPath) {
        YYCvSdk cvSdk = new YYCvSdk();
        cvSdk.init(appCtx, mainActivity, previewWidth, previewHeight, cblistener, cbLyric, cbStartRecord, cbCameraInit, cbCreateEncoder, bHasAudioCb, nViewType, logPath, recordVideoPath, saveLocationPath);
        return cvSdk;
    }

    /**
     * Does the same as init: each call creates a new YYCvSdk rather than reusing one, so the
     * caller must release any earlier instance itself.
     */
    public YYCvSdk exchangeAcvity(Context appCtx, Activity mainActivity,
                                  int previewWidth, int previewHeight,
                                  YYCvSdkCallbackListener cblistener,
                                  YYLyricCallbackListener cbLyric,
                                  PushStartRecordCallBack cbStartRecord,
                                  CameraInitCallBack cbCameraInit, CreateEncoderCallBack cbCreateEncoder, boolean bHasAudioCb,
                                  int nViewType, String logPath, String recordVideoPath, String saveLocationPath) {
        YYCvSdk cvSdk = new YYCvSdk();
        cvSdk.init(appCtx, mainActivity, previewWidth, previewHeight, cblistener, cbLyric, cbStartRecord, cbCameraInit, cbCreateEncoder,bHasAudioCb, nViewType, logPath, recordVideoPath, saveLocationPath);
        return cvSdk;
    }

    public void destroywithoutnet(YYCvSdk cvSdk) {
    }

    /**
     * Null is ignored; otherwise releaseSdk runs on the given instance, which the manager does not
     * track.
     */
    public void destroy(YYCvSdk cvSdk) {
        if (cvSdk != null) {
            cvSdk.releaseSdk();
        }
    }

    /**
     * Null is ignored; otherwise this calls exchangeActivityRelease instead of releaseSdk.
     */
    public void exchangeActivitydestroy(YYCvSdk cvSdk) {
        if (cvSdk != null) {
            cvSdk.exchangeActivityRelease();
        }
    }

}
