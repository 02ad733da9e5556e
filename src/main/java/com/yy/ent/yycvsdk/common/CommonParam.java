/*
 * A lazily created, process-wide holder for state that the capture, decode and recording code
 * shares. That state includes filter strengths, play and pause state, the decode-thread flag, view
 * orientation, the camera view and callbacks, aspect ratio, and recording flags, path, output size
 * and save modes. Components write through getInstance() and read the latest value later. Every
 * setter only overwrites its field, with no range or null checks, and every getter returns
 * whatever was last stored, or the field default if nothing was set.
 */
package com.yy.ent.yycvsdk.common;

import com.yy.ent.yycvsdk.YYCvSdkDecodeStopCallBack;
import com.yy.ent.yycvsdk.YYLyric;
import com.yy.ent.yycvsdk.camera.CameraInitCallBack;
import com.yy.ent.yycvsdk.video.CreateEncoderCallBack;
import com.yy.ent.yycvsdk.widget.CameraSurfaceView;

public class CommonParam
{
    /**
     * Static, so the one instance created by getInstance() is reused by every caller; nothing in
     * this class clears it.
     */
    private static CommonParam mCommonParam;//实例化的实例
    /**
     * Beauty, whitening and contrast start at 0, 0 and 25, and SaveSkinBeautyCommon always
     * replaces all three together.
     */
    private int mSkinBeauty = 0;//美颜
    private int mWhiten = 0;
    private int mContrast = 25;
    private boolean mPlay = true;//是否在播放
    private long mPauseTime = 0;//时间
    private boolean mIsThreadStop = false;//判断解码线程是否停止
    /**
     * Only 0 and 1 carry a stated meaning, but setViewType stores any int unchanged.
     */
    private int mViewType = 0;//强制竖屏1,不强制0
    private CameraSurfaceView mCameraSurfaceView = null;
    private YYCvSdkDecodeStopCallBack mDecodeStopCb;
    private CameraInitCallBack mCameraInitCb;
    /**
     * Reads 0.0f until setCameraRatio is first called.
     */
    private float mRatio;//当前输出文件SurfaceView的长宽比
    private boolean mDecodeType = true; //解码类型, true,视频 false 图片
    private boolean mRecording = false;//是否在录制
    private String mRecordString;//录制路径
    /**
     * Uses the same 0 to 3 codes as mSucessTpye, but the defaults differ: saving starts at 0
     * (everything) while the success type starts at 2 (original video). Neither setter rejects
     * values outside 0 to 3.
     */
    private int mSaveType = 0;//保存类型,0为保存全部,1为合成后, 2为原始视频, 3为高斯模糊视频
    private int mSucessTpye = 2;//完成录制类型,0为保存全部,1为合成后, 2为原始视频, 3为高斯模糊视频
    private String VERSION = "1.0.14";//当前版本号
    /**
     * The default size is portrait, with height 640 greater than width 480, until
     * setVideoRecordWidthHeight replaces both.
     */
    private int mVideoRecordWidth = 480;//录制视频分辨率初始化480 * 640的
    private int mVideoRecordHeight = 640;
    private CreateEncoderCallBack mCreateEncoderCb;
    /**
     * Stays true until a caller passes false to setFirstRecord.
     */
    private boolean mFirstStartRecord = true;//第一次开始录制
    private YYLyric mYYLyric;//歌词信息


    /**
     * 获得本类的静态实例
     * @return
     */
    public static CommonParam getInstance()
    {
        // The first call creates the instance, and later calls return that same object.
        if(mCommonParam == null)
        {
            mCommonParam = new CommonParam();
        }
        return mCommonParam;
    }

    /**
     * 记录滤镜信息
     * @param nSkinBeauty
     */
    public void SaveSkinBeautyCommon(int nSkinBeauty, int nWhiten, int nContrast)
    {
        // Values are stored as given, with no clamping, so readers see exactly what the caller
        // passed.
        mSkinBeauty = nSkinBeauty;
        mWhiten = nWhiten;
        mContrast = nContrast;
    }

    /**
     * 获取当前美颜值
     * @return 美颜值
     */
    public int getSkinBeautyCommon()
    {
        return mSkinBeauty;
    }

    /**
     * 获取当前美白值
     * @return 美白值
     */
    public int getWhitenCommon()
    {
        return mWhiten;
    }

    /**
     * 获取当前对比度值
     * @return
     */
    public int getContrastCommon()
    {
        return mContrast;
    }

    /**
     * 记录播放状态
     * @param bIsPlay
     */
    public void setPlay(boolean bIsPlay)
    {
        mPlay = bIsPlay;
    }

    /**
     * 获得播放状态
     * @return 播放状态
     */
    public boolean getPlay()
    {
        return mPlay;
    }

    /**
     * 记录暂停时间
     * @param pauseTime 时间
     */
    public void setPauseTime(long pauseTime)
    {
        mPauseTime = pauseTime;
    }

    /**
     * 获得暂停时间
     * @return
     */
    public long getPauseTime()
    {
        return mPauseTime;
    }

    /**
     * 记录线程状态
     * @param bIsStop 状态
     */
    public void setDecodeThreadStop(boolean bIsStop)
    {
        mIsThreadStop = bIsStop;
    }

    /**
     * 获得线程状态
     * @return 线程状态
     */
    public boolean getDecodeThreadStop()
    {
        return mIsThreadStop;
    }

    /**
     * 记录View状态
     * @param type 是竖屏
     */
    public void setViewType(int type)
    {
        mViewType = type;
    }

    /**
     * 获得界面状态
     * @return
     */
    public int getViewType()
    {
        return mViewType;
    }

    /**
     * 记录相机界面
     * @param cameraSurfaceView
     */
    public void setCaraSurfaceView(CameraSurfaceView cameraSurfaceView)
    {
        mCameraSurfaceView = cameraSurfaceView;
    }

    /**
     * 获得相机界面信息
     * @return
     */
    public CameraSurfaceView getCaraSurfaceView()
    {
        return mCameraSurfaceView;
    }

    /**
     * A null argument is stored as well, and getDecodeStopCb then returns null.
     */
    public void setDecodeStopCb(YYCvSdkDecodeStopCallBack decodeStopCb)
    {
        mDecodeStopCb = decodeStopCb;
    }

    public YYCvSdkDecodeStopCallBack getDecodeStopCb()
    {
        return mDecodeStopCb;
    }

    /**
     * 记录长宽比
     * @param fRatio
     */
    public void setCameraRatio(float fRatio)
    {
        mRatio = fRatio;
    }

    /**
     * 获得长宽比
     * @return
     */
    public float getCameraRatio()
    {
        return mRatio;
    }

    /**
     * 设置解码视频类型
     * @param bDecodeType true视频 false 图片
     */
    public void setDecodeType(boolean bDecodeType)
    {
        mDecodeType = bDecodeType;
    }

    /**
     * 获得解码类型
     * @return
     */
    public boolean getDecodeType()
    {
        return mDecodeType;
    }

    /**
     * 是否在录制
     */
    public void setRecording(boolean bRecording)
    {
        mRecording = bRecording;
    }

    public boolean getRecording()
    {
        return mRecording;
    }

    /**
     * 设置录制路径
     */
    public void setRecordingString(String recordString)
    {
        mRecordString = recordString;
    }

    public String getRecordingString()
    {
        return mRecordString;
    }

    /**
     * 设置保存类型
     */
    public void setSaveType(int saveType)
    {
        mSaveType = saveType;
    }

    public int getSaveType()
    {
        return mSaveType;
    }

    /**
     * 设置完成录制类型
     */
    public void setSucessType(int sucessType)
    {
        mSucessTpye = sucessType;
    }

    public int getSucessType()
    {
        return mSucessTpye;
    }

    /**
     * Returns the fixed field value, which no method in this class changes.
     */
    public String getVersion()
    {
        return VERSION;
    }

    public void setVideoRecordWidthHeight(int w, int h)
    {
        // Both dimensions are set in one call, with no check that they are positive.
        mVideoRecordWidth = w;
        mVideoRecordHeight = h;
    }

    public int getVideoRecordWidth()
    {
        return  mVideoRecordWidth;
    }

    public int getVideoRecordHeight()
    {
        return  mVideoRecordHeight;
    }

    /**
     * 设置相机初始化接口
     * @param cbCameraInit
     */
    public void setCameraInitCb(CameraInitCallBack cbCameraInit)
    {
        mCameraInitCb = cbCameraInit;
    }

    public CameraInitCallBack getCameraInitCb()
    {
        return  mCameraInitCb;
    }

    public void setCreateEncoderCb(CreateEncoderCallBack cbCreateEncoder)
    {
        mCreateEncoderCb = cbCreateEncoder;
    }

    public CreateEncoderCallBack getCreateEncoderCb()
    {
        return mCreateEncoderCb;
    }

    public void setFirstRecord(boolean bFirstStartRecord)
    {
        mFirstStartRecord = bFirstStartRecord;
    }

    public boolean getFirstRecord()
    {
        return mFirstStartRecord;
    }
}
