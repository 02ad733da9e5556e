package com.zalsaza.live.gpuimage.adapter;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.zalsaza.live.video.CameraClient;

import yc.co.cyberagent.android.gpuimage.ImageFilter;

/**
 * Renders the camera through the chosen filter to the preview surface and the encoder. This is
 * the renderer's plain stand-in: it hands the camera a texture to preview into, keeps the filter
 * and the sizes it is given and counts the frames; it draws and encodes nothing.
 */
public class DoublescreenRender {
    /**
     * Takes the encoder's output, or the raw frames when the hardware encoder is not used.
     */
    public interface OnHardEncodeWaySyncListener {
        void OnEncodedHeaderAvailable(java.nio.ByteBuffer buffer, int size, int encoderId);

        void OnEncodedDataAvailable(java.nio.ByteBuffer buffer, int size, int strideUV, long encPts, long encDts);

        void PushRawData(byte[] data, int len, long ts, int width, int height, int flags);
    }

    private final Handler mHandler;
    private final CameraClient mClient;
    private final int mDegrees;
    private ImageFilter mFilter;
    private SurfaceTexture mCameraST;
    private OnHardEncodeWaySyncListener mEncodeListener;
    private boolean mRecording;
    private int mPrevWidth, mPrevHeight, mOutWidth, mOutHeight, mRotation;
    private boolean mMirror;
    private long mFrames;

    public DoublescreenRender(Handler handler, CameraClient client, int degrees) {
        mHandler = handler;
        mClient = client;
        mDegrees = degrees;
    }

    public void setParm(ImageFilter filter, int type) {
        mFilter = filter;
    }

    public SurfaceTexture getCameraST() {
        return mCameraST;
    }

    public void setPrevPicSize(int width, int height) {
        mPrevWidth = width;
        mPrevHeight = height;
    }

    public void setOutPicParm(int width, int height, boolean mirror, int rotation) {
        mOutWidth = width;
        mOutHeight = height;
        mMirror = mirror;
        mRotation = rotation;
    }

    public void handleSurfaceAvailable(SurfaceHolder holder, int width, int height) {
        mCameraST = new SurfaceTexture(0);
        mClient.cameraSTReady(mCameraST);
    }

    public void sendFrameAvailable() {
        mFrames++;
    }

    public void setRecordingEnabled(boolean enabled, OnHardEncodeWaySyncListener listener, boolean hardware) {
        mRecording = enabled;
        mEncodeListener = listener;
    }

    public void setBitrate(int byteRate, int frameRate) {
    }

    public void release() {
        if (mCameraST != null) {
            mCameraST.release();
            mCameraST = null;
        }
        mEncodeListener = null;
    }
}
