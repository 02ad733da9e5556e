/*
 * Signalled once a decoder has finished stopping; carries no data.
 */
package com.yy.ent.yycvsdk;

public interface YYCvSdkDecodeStopCallBack {
    public void onDecoderStopCompleted();
}
