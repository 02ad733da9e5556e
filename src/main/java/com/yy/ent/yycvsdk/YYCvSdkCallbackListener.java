/*
 * Receives the URI of a finished recording through onRecordCompleted.
 */
package com.yy.ent.yycvsdk;

public interface YYCvSdkCallbackListener {
    public void onRecordCompleted(String uri);
}
