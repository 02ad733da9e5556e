/*
 * Called by LyricView.start only after the backing audio has started playing without error.
 */
package com.yy.ent.yycvsdk.LyricManager;

/**
 * Told once the backing audio has started, so recording can follow it.
 */
public interface PushStartRecordCallBack {
    void onStartPlayCompleted();
}
