package com.yy.ent.yycvsdk;

import com.yy.ent.yycvsdk.video.VideoEncoderException;

/**
 *
 * @see com.yy.ent.yycvsdk.YyCvSdk
 */
public interface RecordListener {


    /**
     * 录制状态监听
     * @param isRecording 是否录制中，否：已经停止
     */
    void onRecordStateChanged(boolean isRecording);

    /**
     * 预览变化
     *
     * @param isPublish 是否预览状态下的视频
     */
    void onPublishStateChanged(boolean isPublish);

    /**
     * 文件成功保存
     *
     * @param filePath 文件路径
     */
    void onFileSaved(String filePath);

    /**
     * 视频编译停止
     */
    void onDecoderStopped();


    /**
     * 编译完成,已准备好
     */
    void onEncoderReady();

    /**
     * 录制过程出错，要结束
     *
     * @param e        出错原因
     * @param isCancel 是否取消录制
     */
    void onEncodeError(VideoEncoderException e, boolean isCancel);

}
