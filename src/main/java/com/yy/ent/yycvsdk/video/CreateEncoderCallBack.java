package com.yy.ent.yycvsdk.video;

/**
 * 编码器创建回调: told when no encoder can be created for an output file.
 */
public interface CreateEncoderCallBack {

    void onCreateEncoderError(String outputPath);
}
