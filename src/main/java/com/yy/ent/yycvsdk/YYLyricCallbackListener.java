/*
 * Receives notice that audio playback has completed; carries no data.
 */
package com.yy.ent.yycvsdk;

public interface YYLyricCallbackListener {
    public void onAudioPlayCompleted();
}
