/*
 * Drives an Android legacy Camera for live capture: it opens the front or rear camera with a
 * chosen preview size and fps range, then shows it in an invisible preview view created on the
 * main looper. That view's surface callbacks build a DoublescreenRender on the caller handler's
 * thread, and the renderer draws the camera SurfaceTexture, applies filters and, once recording is
 * enabled, encodes. Encoded headers and data come back through the OnHardEncodeWaySyncListener
 * callbacks, and raw frames through PushRawData, all pushed with the mCameraCtx handle made in the
 * constructor. The camera and offRender are shared across threads, and methods that touch them
 * check they run on the caller handler's looper thread. Start and stop progress is reported to an
 * optional YCCameraStatusListener, always posted to that thread.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.zalsaza.live.ChannelSession;
import com.zalsaza.live.gpuimage.adapter.DoublescreenRender;
import com.zalsaza.live.utils.ByteArrayPool;
import com.zalsaza.live.utils.MaxFrameRateWhiteList;
import com.zalsaza.live.utils.YCLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import yc.co.cyberagent.android.gpuimage.BeautyFilter;
import yc.co.cyberagent.android.gpuimage.ImageFilter;

/**
 * Works as the camera's frame listener, the preview callback, the preview surface callback and the
 * encoder output sink at once, so each of these callbacks lands on this one object's state.
 */
public class CameraClient implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, SurfaceHolder.Callback, DoublescreenRender.OnHardEncodeWaySyncListener{

    /**
     * Preferred defaults of 320x240 at 10 fps; they seed mVideoWidth, mVideoHeight and mFrameRate
     * until startCamera replaces them.
     */
    private final int kPreferVideoWidth = 320;
    private final int kPreferVideoHeight = 240;
    private final int kPreferFrameRate = 10;
    Context mContext = null;
    Handler mCallerThreadHandler = null;
    /**
     * Native context handle returned by Initialize; every push passes it, and it is 0 before the
     * constructor runs.
     */
    private long mCameraCtx = 0;
    public File mOutputFile;
    int     mCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Raw sensor orientation of the chosen camera from CameraInfo, not the display result;
     * getDstWidth and getDstHeight swap axes on it.
     */
    int     mRotation;
    /**
     * Display rotation in degrees (0, 90, 180 or 270), handed to the renderer's constructor.
     */
    int     mDegrees;
    /**
     * Static, so every instance of this class sees the same open camera; opening in one releases
     * the camera held by another.
     */
    static Camera mCamera = null;
    YCVideoPreview mPreview = null;
    private boolean mCanTorch = false;
    private boolean mTorchOn = false;
    boolean mIsEncoderStarted = false;
    int     mBitRateKbps;
    int     mPreviewWidth;
    int     mPreviewHeight;
    private int mVideoWidth = kPreferVideoWidth;
    private int mVideoHeight = kPreferVideoHeight;
    private int mFrameRate = kPreferFrameRate;
    int mVidEncoderWidth;
    int mVidEncoderHeight;
    /**
     * Display orientation computed by setCameraDisplayOrientation; the 90 default applies only
     * until a camera has been opened.
     */
    private int mFrameRotation = 90; // 旋转角度
    private int mRotateAngle = 90;
    boolean mUseHardwareEncode = true;
    /**
     * Spare NV21 buffer traded with the camera in onPreviewFrame; after each frame it holds the
     * newest preview data.
     */
    byte[]  mPreviewBuf = null;
    long    mPreviewTs = 0;
    Timer   mTim;
    /**
     * Guards mPreviewBuf and mPreviewTs so the swap and its timestamp change together.
     */
    final Object mBufPushLock = new Object();
    ByteArrayPool framePool = null;
    /**
     * Renderer created in the runnable posted from surfaceChanged and released by stopCamera or
     * surfaceDestroyed; it is read and replaced on the caller handler's thread.
     */
    DoublescreenRender offRender = null;
    /**
     * Chooses the GPU path in surfaceChanged; when false, frames arrive instead through preview
     * callback buffers.
     */
    private boolean mGpuImageRender = true;
    private boolean mGpuImageRender2 = false;
    /**
     * Started is set once a camera opened; starting is held only for the duration of startCamera
     * to reject a nested start.
     */
    AtomicBoolean mIsCameraStarted = new AtomicBoolean(false);
    AtomicBoolean mIsCameraStarting = new AtomicBoolean(false);

    /**
     * Pass-through and beauty filters that switchRender3 swaps into the renderer.
     */
    private ImageFilter mEmpty = new ImageFilter();
    private ImageFilter mBeuty = new BeautyFilter();

    /**
     * Toggles the beauty filter on or off; a call with the current state returns early, so the
     * renderer's filter is not reset. The flag changes even when no renderer exists, and the
     * filter is only set on a renderer that exists at the time of the call.
     */
    public void switchRender3(boolean swithShow){
        workThreadCheck();
        if(mGpuImageRender2 != swithShow){
            mGpuImageRender2 = swithShow;
        }else{
            return;
        }
        mGpuImageRender2 = swithShow;
        if(mGpuImageRender2){
            if(offRender != null){
               offRender.setParm(mBeuty,0);
            }
        }else{
            if(offRender != null){
                offRender.setParm(mEmpty,0);
            }
        }

    }
    /**
     * Kept so stopCamera can remove the pending retarget runnable from the handler queue.
     */
    private Runnable mCameraOper = null;
    /**
     * Posts a task that moves camera preview output into the renderer's camera SurfaceTexture and
     * restarts preview. The frame listener goes on the given st, while the camera targets
     * offRender.getCameraST(); nothing happens if the renderer, its texture or the camera is
     * missing when the task runs.
     */
    public void cameraSTReady(final SurfaceTexture st){
        mCameraOper = new Runnable() {
            @Override
            public void run() {
                if(offRender != null) {
                    SurfaceTexture camSt = offRender.getCameraST();
                    if(camSt != null && mCamera != null){
                        st.setOnFrameAvailableListener(CameraClient.this);
                        // Preview is detached and stopped before its target changes, then
                        // restarted on the new texture.
                        mCamera.setPreviewCallback(null);
                        mCamera.stopPreview();

                        // Failures in either step are only printed; no listener callback reports
                        // them.
                        try {
                            mCamera.setPreviewTexture(camSt);
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                        try{
                            mCamera.startPreview();
                        }catch (RuntimeException r){
                            r.printStackTrace();
                        }
                    }
                }
            }
        };
        mCallerThreadHandler.post(mCameraOper);
    }
    /**
     * Each new camera texture frame is passed to the renderer as a signal; without a renderer the
     * frame is dropped.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture){
        if(offRender != null){
            offRender.sendFrameAvailable();
        }
    }
    /**
     * Creates the native context and a recording file path under the app's files directory. The
     * core count is logged, but Initialize does not pass it on to CameraEngine.create().
     */
    public CameraClient(Context context, Handler callerHandler){
        mContext = context;
        mOutputFile = new File(mContext.getFilesDir(), "daitr-recording.mp4");
        mCallerThreadHandler = callerHandler;
        int  numCores = Runtime.getRuntime().availableProcessors();
        YCLog.debug(this, "CPU number %d", numCores);
        mCameraCtx = Initialize(numCores);
        YCLog.debug(this, "YCamera created, context %d.", mCameraCtx);
    }
    /**
     * Releases only the native context; the camera and renderer are left as they are.
     */
    public void release(){
        Uninitialize(mCameraCtx);
        YCLog.debug(this, "YCamera released.");
    }

    YCCameraStatusListener statusListener = null;
    public void setStatusListener(YCCameraStatusListener listener){
        statusListener = listener;
    }
    /**
     * Swaps axes when the sensor is mounted at 90 or 270 degrees; for a 640x480 preview at
     * orientation 90, width is 480 and height 640.
     */
    public int getDstWidth(){
        if(mRotation == 90 || mRotation == 270){
            return mPreviewHeight;
        }
        return mPreviewWidth;
    }
    public int getDstHeight(){
        if(mRotation == 90 || mRotation == 270){
            return mPreviewWidth;
        }
        return mPreviewHeight;
    }
    /**
     * Double-buffer swap: the buffer held from last time goes back to the camera and the new data
     * is kept as the latest frame. Frames from any camera other than the current mCamera are
     * ignored. The first call allocates an NV21 buffer of 12 bits per pixel, for 640x480 that is
     * 640*480*12/8 = 460800 bytes.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null  && camera == mCamera) {
            synchronized (mBufPushLock) {
                if(mPreviewBuf == null)
                {
                    mPreviewBuf = new byte[mPreviewHeight*mPreviewWidth *ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
                }

                // Handing back the old buffer before keeping data leaves the camera a buffer to
                // fill while the newest frame is held here.
                camera.addCallbackBuffer(mPreviewBuf);
                mPreviewBuf = data;
                mPreviewTs = ChannelSession.getTickCountLong();
            }
        }
    }
    /**
     * Finds the sensor orientation of the first camera with the given facing (0 if none matches)
     * and combines it with the display rotation. Front: sensor 270, display ROTATION_0 gives
     * (270+0)%360 = 270, then (360-270)%360 = 90. Back: sensor 90, display ROTATION_90 gives
     * (90-90+360)%360 = 0.
     */
    public void setCameraDisplayOrientation(int cameraType, Camera camera) {
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        int rotation = 0;
        for (int ii = 0; ii < Camera.getNumberOfCameras(); ii++)
        {
            Camera.getCameraInfo(ii, info);
            if (info.facing == cameraType)
            {
                rotation = info.orientation;
                break;
            }

        }
        mRotation = rotation;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int display_rotation = wm.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (display_rotation){

            case  Surface.ROTATION_0:{
                degrees = 0;
                break;
            }
            case Surface.ROTATION_90:{
                degrees = 90;
                break;
            }
            case Surface.ROTATION_180:{
                degrees = 180;
                break;
            }
            case Surface.ROTATION_270:{
                degrees = 270;
                break;
            }

        }
        // The front camera result is negated because its preview is mirrored; the back camera
        // subtracts the display rotation, with +360 keeping the value non-negative.
        int result;
        if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT)  //前置
        {
            result = (rotation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        }
        else  //后置
        {
            result = (rotation - degrees + 360) % 360;
        }
        // mFrameRotation feeds setRotateAngle and the encode size in surfaceChanged; mDegrees goes
        // to the renderer.
        mDegrees = degrees;
        mFrameRotation = result;
        YCLog.info(this, "camera type: %d orientation: %d, ui degrees: %d", cameraType, rotation, degrees);
        camera.setDisplayOrientation(result);

    }
    public boolean isTorchOn(){
        return  mTorchOn;
    }
    public boolean isCameraStarted(){
        return mIsCameraStarted.get();
    }
    private void doStopCamera() {
        stopCamera();
    }
    /**
     * Restarts with the stored type, size and frame rate, 100 kbps, and encode type 1, which
     * selects hardware encoding.
     */
    private void doStartCamera(){
        startCamera(mCameraType,mVideoWidth,mVideoHeight,mFrameRate,100,1);
    }
    /**
     * Throws unless called on the caller handler's looper thread; methods that touch offRender or
     * the camera rely on this single thread.
     */
    private void workThreadCheck(){
        if(Thread.currentThread() != mCallerThreadHandler.getLooper().getThread()){
            throw  new RuntimeException("#####in error thread context###");
        }
    }
    /**
     * Records the requested size, rate, bitrate and encoder kind, opens the camera, then posts
     * creation of the invisible preview view to the main looper. The camera only starts producing
     * frames once that view's surface reaches surfaceChanged, so mIsCameraStarted becomes true
     * before preview actually runs.
     */
    private void startCamera(int cameraType, int widthPx, int heightPx, int imageFrameRate,int bitRateKbps,
                             int encodeType)
    {
        workThreadCheck();
        try {
            // getAndSet rejects a nested start; the finally block clears the flag on every exit,
            // including the early returns and exceptions.
            if (mIsCameraStarting.getAndSet(true)) {
                YCLog.error(this, "###startCamera ff###");
                return;
            }
            mCameraType = cameraType;
            mVideoWidth = widthPx;
            mVideoHeight = heightPx;
            mVidEncoderWidth = widthPx;
            mVidEncoderHeight = heightPx;
            mFrameRate = imageFrameRate;
            mBitRateKbps = bitRateKbps;
            // Only encodeType 1 selects hardware encoding; every other value selects software.
            if (encodeType == 1)
                mUseHardwareEncode = true;
            else
                mUseHardwareEncode = false;

            YCLog.info(this, "Start camera, type %d width %d height %d framerate %d, rotation %d", mCameraType,
                    mVideoWidth, mVideoHeight, mFrameRate, mFrameRotation);

            // The old camera's preview callback is detached before the open methods release it.
            if (mCamera != null)
                mCamera.setPreviewCallback(null);

            if (mCameraType == Camera.CameraInfo.CAMERA_FACING_BACK)
                openRearCamera();
            else
                openFrontCamera();

            // The open methods already post their own failure callbacks, so here the start is
            // simply abandoned and mIsCameraStarted stays false.
            if (mCamera == null) {
                YCLog.error(this, "###Camera create failed!");
                return;
            }
            // The view is created on the main looper, as views must be, and registers this object
            // for its surface callbacks; the listener then hears of the view on the caller thread.
            Handler uiHandler = new Handler(mContext.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPreview = new YCVideoPreview(mContext);
                    mPreview.setVisibility(View.INVISIBLE);
                    mPreview.getHolder().addCallback(CameraClient.this);
                    mCallerThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (statusListener != null) {
                                statusListener.onPreviewCreated(mPreview);
                            }
                        }
                    });
                }
            });

            mIsCameraStarted.set(true);
        }finally {
            mIsCameraStarting.set(false);
        }
    }
    /**
     * Picks the fps range with the highest maximum, preferring the lower minimum on ties. For
     * [15000,30000], [30000,30000] and [7000,30000] it returns [7000,30000]; for an empty list it
     * returns null. Callers use index 0 or 1 as the lower bound, so index 1 pins the rate to the
     * maximum.
     */
    private static int[]  getMaxFrameRateRange(Camera.Parameters params){
        List<int[]> supportRates = params.getSupportedPreviewFpsRange();
        int[]    max = null;
        for(int[] rates : supportRates){
            if(max == null){
                max = rates;
                continue;
            }
            if(rates[1] > max[1]){
                max = rates;
            }
            else if(rates[1] == max[1]){
                if(rates[0] < max[0]){
                    max = rates;
                }
            }
        }

        return max;

    }
    /**
     * Stops preview, drops the callback and releases the camera before disposing of the renderer,
     * and removes any queued retarget task. With no open camera it does nothing at all, and the
     * listener is not told.
     */
    private void stopCamera() {
        workThreadCheck();
        if(mCamera != null){
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            if(offRender != null){
                if(mCameraOper != null){
                    mCallerThreadHandler.removeCallbacks(mCameraOper);
                }
                offRender.release();
                offRender = null;
            }
            YCLog.debug(this, "Stop camera");
            mIsCameraStarted.set(false);
            if (statusListener != null){
                statusListener.onPreviewStopped();
            }
        }

    }

    /**
     * The flag is set even with no camera or renderer, so a renderer built later in surfaceChanged
     * still turns recording on. The posted task checks the flag again, so a stop issued in between
     * cancels it; the hardware choice is taken at call time.
     */
    public void startVideoEncoder() {
        mIsEncoderStarted = true;
        if (null == mCamera) {
            return;
        }
        boolean bUseHw = mUseHardwareEncode;
        mCallerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (offRender != null && mIsEncoderStarted) {
                    offRender.setRecordingEnabled(true, CameraClient.this, bUseHw);
                    setBitrate(mBitRateKbps);
                }
                if (statusListener != null){
                    statusListener.onVideoRecordStarted();
                }
            }
        });
    }

    /**
     * Only acts after a start; the posted task skips disabling if recording was restarted
     * meanwhile, but still tells the listener it stopped.
     */
    public void stopVideoEncoder(){
        if (mIsEncoderStarted == true) {
            mIsEncoderStarted = false;
            boolean bUseHw = mUseHardwareEncode;
            mCallerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (offRender != null && !mIsEncoderStarted) {
                        offRender.setRecordingEnabled(false, CameraClient.this, bUseHw);
                    }
                    if (statusListener != null){
                        statusListener.onVideoRecordStopped();
                    }

                }
            });

        }

    }
    /**
     * Reads the flash mode from the camera itself, while isTorchOn returns the cached mTorchOn.
     */
    public boolean getTorch() {
        boolean bOn = false;
        if (mCanTorch && mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            bOn = Camera.Parameters.FLASH_MODE_TORCH.equalsIgnoreCase(parameters.getFlashMode());
        }

        return bOn;
    }
    /**
     * Returns false and leaves mTorchOn unchanged when the torch is unsupported or no camera is
     * open; an exception from setParameters propagates to the caller.
     */
    public boolean setTorch(boolean on) {
        boolean ret = false;
        if (mCanTorch && mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            String flashMode = on? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            parameters.setFlashMode(flashMode);
            mCamera.setParameters(parameters);

            mTorchOn = on;
            ret = true;
        }

        return ret;
    }
    /**
     * Forwards the rate together with mFrameRate to the renderer; callers in this class pass
     * mBitRateKbps. Returns 0 whether or not a renderer exists.
     */
    public int  setBitrate(int byteRate) {
        workThreadCheck();
        if(offRender != null){
            offRender.setBitrate(byteRate,mFrameRate);
        }
        return 0;
    }
    public int setTargetBitrate(final int byteRate)
    {
        int  ret = 0;

        return ret;
    }
    private int setWaterMark(byte[] rgbBuffer, int xPos, int yPos, int width, int height, int bitsPerPixel)
    {
        return 0;
    }
    /**
     * The filter reaches the renderer only in GPU mode and only if a renderer exists; it is not
     * stored, so a renderer created later starts without it.
     */
    public void setGPUImageFilter(ImageFilter filter)
    {
        workThreadCheck();
        if(mGpuImageRender){
            if(offRender != null){
                offRender.setParm(filter,0);
            }
        }

    }

    /**
     * Releases any held camera, then opens the default camera with Camera.open(). When the
     * whitelist allows a forced maximum frame rate, the first attempt pins the fps range to its
     * maximum, and one failure leads to a single retry with the full range. A second failure is
     * posted to the listener and mCamera is left null.
     */
    private void openRearCamera()
    {
        if (mCamera != null)
        {
            if (Build.VERSION.SDK_INT > 8)
            {
                try{

                    mCamera.reconnect();
                }
                catch(Exception e)
                {
                    YCLog.error(this, e.getMessage());
                }
            }

            mCamera.release();
            mCamera = null;
        }
        // Doubles as the retry flag and as the index of the fps range's lower bound: 1 selects the
        // maximum, 0 the minimum.
        int tryCanUseHigherPreviewCnt = MaxFrameRateWhiteList.isBackCameraForceMaxFrameRateSupported() ? 1 : 0;

        do {
            try{
                mCamera = Camera.open();

                Camera.Parameters params = null;
                Camera.Size maxsize;
                params = mCamera.getParameters();
                mCanTorch = supportTorch(params);
                // The preview size is the nearest supported one; the encoder size is then derived
                // from it to fit the requested size.
                maxsize = selectPreferredSize(params, mVideoWidth, mVideoHeight);
                mPreviewWidth = maxsize.width;
                mPreviewHeight = maxsize.height;

                Size fitSize = CalcFitSize(mPreviewWidth, mPreviewHeight, mVideoWidth, mVideoHeight);
                mVidEncoderWidth = fitSize.width;
                mVidEncoderHeight = fitSize.height;
                params.setPreviewSize(maxsize.width, maxsize.height);
                int[] frameRate = getMaxFrameRateRange(params);
                if(null != frameRate){
                    params.setPreviewFpsRange(frameRate[tryCanUseHigherPreviewCnt], frameRate[1]);
                }
                params.setPreviewFormat(ImageFormat.NV21);

                List<String> focusModes = params.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                // Video stabilization settings exist only from API level 15.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                {
                    if (params.isVideoStabilizationSupported())
                        params.setVideoStabilization(true);
                }
                mCamera.setParameters(params);
                // Display orientation is set after the parameters, and it also fills mRotation,
                // mDegrees and mFrameRotation.
                setCameraDisplayOrientation(mCameraType, mCamera);
                YCLog.info(this, "open back camera, width: " + mPreviewWidth + ", height: " + mPreviewHeight
                        + ", framerate: " + mFrameRate);
                break;
            }catch(Exception e){
                YCLog.error(this, e.getMessage());

                // A half-configured camera is released so the retry and startCamera see mCamera as
                // null.
                if (null != mCamera) {
                    if (Build.VERSION.SDK_INT > 8)
                    {
                        try{
                            mCamera.reconnect();
                        }
                        catch(Exception ex)
                        {
                            YCLog.error(this, ex.getMessage());
                        }
                    }

                    mCamera.release();
                    mCamera = null;
                }

                // First failure with the forced maximum: drop to the full range and try once more.
                if(tryCanUseHigherPreviewCnt == 1){
                    tryCanUseHigherPreviewCnt = 0;
                    YCLog.info(this, "cannot use max preview fps");
                    continue;
                }
                mCallerThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null) {
                            statusListener.onOpenCameraFailed(
                            YCCameraStatusListener.FailReason.UNKNOWN, e != null ? e.getMessage() : "maybe setParameters failed");
                        }
                    }
                });
                break;
            }

        }
        while(true);
    }

    /**
     * Sorts the supported rates in descending order and picks the smallest one that is not below
     * 10. For [30, 24, 15, 8] the diffs are 20, 14 and 5, then 8 stops the scan, so 15 is chosen.
     * If every rate is below 10, index 0, the highest rate, is returned. The list from params is
     * sorted in place.
     */
    private int selectPreferredFrameRate(Camera.Parameters params)
    {

        int maxFrameRate;
        List<Integer> frameRates = params.getSupportedPreviewFrameRates();
		Collections.sort(frameRates, new Comparator<Integer>() 
        {
			@Override
			public int compare(Integer rate1, Integer rate2)
			{
				return rate2 - rate1;
			}
		});

        int rateCnt = frameRates.size();
        int pickIndex = 0;
        int minDiff = Integer.MAX_VALUE;
        for (int i = 0; i < rateCnt; i++)
        {
            int rateValue = frameRates.get(i);
            if (rateValue < kPreferFrameRate)
                break;

            int diff = rateValue - kPreferFrameRate;
            if (diff < minDiff)
            {
                minDiff = diff;
                pickIndex = i;
            }

        }
        maxFrameRate = frameRates.get(pickIndex);
        return maxFrameRate;
    }

    /**
     * Treats two or more cameras as having a front one; the actual facing is checked later in
     * openFrontCamera.
     */
    private boolean hasFrontCamera() {
        return getCameraCount() >= 2;
    }

    /**
     * Calls Camera.getNumberOfCameras through reflection; any failure logs an error and yields 0.
     */
    private int getCameraCount() {
        int cameraCnt = 0;

        try {
            Class clazz = Class.forName("android.hardware.Camera");
            if (null != clazz) {
                Method method = clazz.getMethod("getNumberOfCameras");
                if (null != method) {
                    cameraCnt = ((Integer) method.invoke(null, (Object[]) null)).intValue();
                }
            }
        } catch (Exception e) {
            YCLog.error(this, e.getMessage());
        }

        return cameraCnt;
    }
    /**
     * Releases any held camera, then finds the first camera whose facing is front through
     * reflection, opens it and configures it as openRearCamera does, including the one retry
     * without the forced maximum fps. A missing class, method or front camera only logs and
     * returns, with no listener callback. The listener hears NO_FRONT_CAMERA only when fewer than
     * two cameras exist.
     */
    private void openFrontCamera() {
        if (mCamera != null) {
            if (Build.VERSION.SDK_INT > 8) {
                try {
                    mCamera.reconnect();
                } catch (Exception e) {
                    YCLog.error(this, e.getMessage());
                }
            }

            mCamera.release();
            mCamera = null;
        }

        if (hasFrontCamera()) {
            int tryCanUseHigherPreviewCnt = MaxFrameRateWhiteList.isFrontCameraForceMaxFrameRateSupported() ? 1 : 0;

            do {
                try {

                    Camera.Parameters params = null;
                    Camera.Size maxsize;
                    // Open the front facing camera.

                    Method m = null;
                    Class<?> clazz = Class.forName("android.hardware.Camera");
                    if (clazz == null) {
                        YCLog.error(this, "Open front camera failed, camera class is not found!");
                        return;
                    }


                    Class cameraInfoClazz = Class.forName("android.hardware.Camera$CameraInfo");
                    if (cameraInfoClazz == null) {
                        YCLog.error(this, "Open front camera failed, camera info class is not found!");
                        return;
                    }

                    m = clazz.getMethod("getCameraInfo", int.class, cameraInfoClazz);
                    if (m == null) {
                        YCLog.error(this, "Open front camera failed, getCameraInfo method is not found!");
                        return;
                    }

                    Object cameraInfo = cameraInfoClazz.newInstance();
                    Field facingField = cameraInfo.getClass().getField("facing");
                    int cameraCnt = getCameraCount();
                    int index = -1;
                    for (int i = 0; i < cameraCnt; i++) {
                        m.invoke(null, i, cameraInfo);
                        int facing = facingField.getInt(cameraInfo);
                        // A facing value of 1 is Camera.CameraInfo.CAMERA_FACING_FRONT.
                        if (facing == 1) {
                            index = i;
                            break;
                        }
                    }

                    if (-1 == index) {
                        YCLog.error(this, "Front camera is not found!");
                        return;
                    }

                    m = clazz.getMethod("open", int.class);
                    if (m == null) {
                        YCLog.error(this, "Open front camera failed, open method is not found!");
                        return;
                    }
                    mCamera = (Camera) m.invoke(null, index);

                    params = mCamera.getParameters();
                    mCanTorch = supportTorch(params);
                    maxsize = selectPreferredSize(params, mVideoWidth, mVideoHeight);
                    mPreviewWidth = maxsize.width;
                    mPreviewHeight = maxsize.height;

                    Size fitSize = CalcFitSize(mPreviewWidth, mPreviewHeight, mVideoWidth, mVideoHeight);
                    mVidEncoderWidth = fitSize.width;
                    mVidEncoderHeight = fitSize.height;
                    params.setPreviewSize(maxsize.width, maxsize.height);
                    int[] frameRate = getMaxFrameRateRange(params);

                    if(null != frameRate){
                        params.setPreviewFpsRange(frameRate[tryCanUseHigherPreviewCnt], frameRate[1]);
                    }

                    params.setPreviewFormat(ImageFormat.NV21);
                    List<String> focusModes = params.getSupportedFocusModes();
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        if (params.isVideoStabilizationSupported())
                            params.setVideoStabilization(true);
                    }
                    mCamera.setParameters(params);
                    setCameraDisplayOrientation(mCameraType, mCamera);
                    YCLog.info(this, "open front camera, width: " + mPreviewWidth + ", height: " + mPreviewHeight
                            + ", framerate: " + mFrameRate);
                    // Success leaves the retry loop here; each failure path below either continues
                    // once or returns.
                    return;
                } catch (Exception e) {
                    YCLog.error(this, e);
                    if (mCamera != null) {
                        if (Build.VERSION.SDK_INT > 8) {
                            try {
                                mCamera.reconnect();
                            } catch (Exception ex) {
                                YCLog.error(this, ex.getMessage());
                            }
                        }

                        mCamera.release();
                        mCamera = null;
                    }
                    // First failure with the forced maximum: retry once with the full fps range.
                    if(tryCanUseHigherPreviewCnt == 1){
                        tryCanUseHigherPreviewCnt = 0;
                        YCLog.info(this, "cannot use max preview fps");
                        continue;
                    }
                    mCallerThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (statusListener != null) {
                                statusListener.onOpenCameraFailed(
                                        YCCameraStatusListener.FailReason.UNKNOWN, e != null ? e.getMessage() : "maybe setParameters failed");
                            }
                        }
                    });
                    return;
                }

            }
            while (true);


        }

        // Reached only when hasFrontCamera reports fewer than two cameras.
        YCLog.error(this, "Open front camera failed, camera is not found!");
        mCallerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null){
                    statusListener.onOpenCameraFailed(
                            YCCameraStatusListener.FailReason.NO_FRONT_CAMERA, "No Front Camera");
                }
            }
        });
    }
    /**
     * With no open camera the zoom getters return 0 or false instead of throwing.
     */
    public int getZoom() {
        return (null != mCamera) ? mCamera.getParameters().getZoom() : 0;
    }
    public int getMaxZoom() {
        return (null != mCamera) ? mCamera.getParameters().getMaxZoom() : 0;
    }
    public boolean isZoomSupported() {
        return (null != mCamera) ? mCamera.getParameters().isZoomSupported() : false;
    }
    /**
     * Any error from applying the value, such as a value out of range, is logged and swallowed.
     */
    public void setZoom(int value) {
        if (null != mCamera) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                params.setZoom(value);
                mCamera.setParameters(params);
            } catch (Throwable e) {
                YCLog.error(this, e);
            }
        }
    }

    // exact match first, then the smallest size covering the request, then the closest size
    static public Camera.Size selectPreferredSize(Camera.Parameters params, int diffX, int diffY)
    {
        // For a 320x240 request with 640x480, 352x288 and 176x144 supported, no exact match
        // exists; of the covering sizes, 640x480 scores 560 and 352x288 scores 80, so 352x288
        // wins. Returns null only when no sizes are listed.
        Camera.Size foundSize = null;
        int uDiffMinSum = Integer.MAX_VALUE;
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        int count = sizes.size();
        for (int i = 0; i < count; i++)
        {
            Camera.Size sz = sizes.get(i);
            YCLog.info("CameraClient", "camera preview size: " + sz.width + "x" + sz.height);
        }

        for (Camera.Size size2 : sizes) {
            if(size2.width == diffX && size2.height == diffY){
                foundSize = size2;
                break;
            }
        }
        if(null == foundSize){
            for (Camera.Size size2 : sizes) {
                if (size2.width < diffX || size2.height < diffY) {
                    continue;
                }
                int tmpDiff = (size2.width - diffX + size2.height - diffY);
                if (tmpDiff < uDiffMinSum) {
                    uDiffMinSum = tmpDiff;
                    foundSize = size2;

                }
            }
        }
        // The minimum is reset so the fallback pass, which scores by absolute distance, starts
        // fresh.
        uDiffMinSum = Integer.MAX_VALUE;
        if(null == foundSize){
            for (Camera.Size size2 : sizes) {
                int tmpDiff = Math.abs(size2.width - diffX) + Math.abs(size2.height - diffY);
                if (tmpDiff < uDiffMinSum) {
                    uDiffMinSum = tmpDiff;
                    foundSize = size2;
                }
            }
        }
        return foundSize;
    }
    /**
     * Returns true if any supported flash mode contains the torch name, and false when the camera
     * reports no flash modes.
     */
    private boolean supportTorch(Camera.Parameters params) {
        boolean ret = false;

        List<String> flashModes = params.getSupportedFlashModes();
        if (null != flashModes) {
            int nSize = flashModes.size();
            for (int i = 0; i < nSize; i++) {
                String mode = flashModes.get(i);
                if (mode.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }
    public static Size CalcFitSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) { return CameraEngine.calcFitSize(srcWidth, srcHeight, dstWidth, dstHeight); }

    /**
     * Mutable width and height pair returned by CalcFitSize.
     */
    public static class Size
    {
        public int width;
        public int height;
        public Size(int w, int h)
        {
            width = w;
            height = h;
        }
    }
    /**
     * Maps the frame rotation to an angle by facing: at 90, back gives 90 and front 270; at 270,
     * front gives 90 and back 270. At 0 or 180 the previous value stays.
     */
    private void  setRotateAngle()
    {
        if (mFrameRotation == 90 || mFrameRotation == 270)
        {
            if (mFrameRotation == 90)
            {
                if (mCameraType != Camera.CameraInfo.CAMERA_FACING_FRONT)
                    mRotateAngle = 90;
                else
                    mRotateAngle = 270;
            }
            else
            {
                if (mCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    mRotateAngle = 90;
                else
                    mRotateAngle = 270;
            }
        }
    }
    // the native camera input goes to its stand-in (stubs/com/zalsaza/live/video/CameraEngine)
    private int PushData(long ctx, byte[] data, int len, long ts, int height, int width, int flags, boolean supportGLES) { return CameraEngine.pushFrame(ctx, len); }
    /**
     * Only ctx and len reach CameraEngine.pushFrame; the other arguments are not passed on.
     */
    private int PushEncodedData(long ctx, ByteBuffer buffer, int len, int strideUV, long ts, long ets, int infoFlag) { return CameraEngine.pushFrame(ctx, len); }
    private long Initialize(int cpuCount) { return CameraEngine.create(); }
    private int Uninitialize(long ctx) { return CameraEngine.release(ctx); }
    /**
     * The header goes out with infoFlag 1 and encoderId in the strideUV slot; data uses infoFlag 0
     * with its real stride and timestamps.
     */
    @Override
    public void OnEncodedHeaderAvailable(final ByteBuffer buffer, final int size,final int encoderId) {
        PushEncodedData(mCameraCtx, buffer, size, encoderId, 0, 0, 1);
    }
    @Override
    public void OnEncodedDataAvailable(final ByteBuffer buffer, final int size,final int strideUV,final long encPts,final long encDts) {
        PushEncodedData(mCameraCtx, buffer, size, strideUV, encPts, encDts, 0);

    }
    /**
     * Together these make surfaceChanged set up rendering once per surface; surfaceDestroyed
     * resets both.
     */
    private SurfaceHolder mSurfaceHolder = null;
    private boolean mRenderInit = false;
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;

    }
    /**
     * Runs on the view's thread. On first use of a surface it either starts buffer-callback
     * preview or posts renderer creation to the caller thread, then reports success. Further size
     * changes on the same holder do nothing.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
                               final int height) {
        try {
            if(mSurfaceHolder != holder || !mRenderInit) {

                setRotateAngle();

                // Non-GPU path: preview starts with one NV21 buffer queued, which onPreviewFrame
                // then keeps swapping.
                if(!mGpuImageRender){
                    mCamera.startPreview();
                    mCamera.setPreviewCallbackWithBuffer(CameraClient.this);
                    mCamera.addCallbackBuffer(new byte[mPreviewHeight * mPreviewWidth *
                            ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
                }
                else{
                    int encodePreviewW = mFrameRotation == 90 || mFrameRotation == 270?mPreviewHeight:mPreviewWidth;
                    int encodePreviewH = mFrameRotation == 90 || mFrameRotation == 270?mPreviewWidth:mPreviewHeight;
                    mCallerThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The null check stops a second renderer from being built; the camera
                            // check skips creation if the camera was stopped before this task ran.
                            if (offRender == null && null != mCamera) {
                                offRender = new DoublescreenRender(mCallerThreadHandler,CameraClient.this,mDegrees);
                                offRender.setPrevPicSize(mPreviewWidth, mPreviewHeight);
                                // The front-facing flag is computed as mCameraType == 1, the
                                // front-camera constant.
                                offRender.setOutPicParm(mVidEncoderWidth, mVidEncoderHeight, mCameraType == 1, mRotation);
                                offRender.handleSurfaceAvailable(holder, width, height);
                                // Recording requested before the renderer existed is switched on
                                // now, together with the bitrate.
                                if(mIsEncoderStarted){
                                    offRender.setRecordingEnabled(mIsEncoderStarted, CameraClient.this, mUseHardwareEncode);
                                    setBitrate(mBitRateKbps);
                                }
                            }
                        }
                    });

                }
                boolean bUseHw = mUseHardwareEncode;
                mCallerThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null){
                            statusListener.onPreviewStartSuccess();
                        }

                    }
                });
                // Marks this surface initialised so later surfaceChanged calls on the same holder
                // are skipped.
                mRenderInit = true;

            }
        } catch (Exception e) {
            // Any exception, such as a null camera on the buffer path, is logged and reported as a
            // failed preview start.
            YCLog.error(this, e.getMessage());
            mCallerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null){
                        statusListener.onPreviewStartFailed();;
                    }

                }
            });
        }
    }
    /**
     * The renderer is released on the caller thread as a posted task, while the holder and init
     * flag are cleared at once so the next surface starts over.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCallerThreadHandler.post(new Runnable() {

            @Override
            public void run() {

                if(offRender != null){
                    offRender.release();
                    offRender = null;
                }
            }
        });
        mSurfaceHolder = null;
        mRenderInit = false;
    }
    /**
     * Ignores the passed len, width and height: it sends data.length and the encoder size, height
     * first to match PushData's parameter order.
     */
    @Override
    public    void PushRawData(byte[] data, int len, long ts, int width, int height, int flags)
    {
        PushData(mCameraCtx, data, data.length, ts, mVidEncoderHeight,  mVidEncoderWidth, 0, true);
    }
}
