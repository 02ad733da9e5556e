/*
 * Lazily made singleton; getInstance is synchronized, so all threads get the same instance.
 */
package com.yy.ent.yycvsdk.video;

/**
 * Session-wide video processing state: a new record session has the H.264 encoder made ahead of
 * use (AvcCodecHolder), release gives it back.
 */
public final class VideoProcessor {
    private static VideoProcessor instance;

    public static synchronized VideoProcessor getInstance() {
        if (instance == null) {
            instance = new VideoProcessor();
        }
        return instance;
    }

    /**
     * Releasing first and then creating gives a fresh encoder even when one is already held.
     */
    public void reset() {
        AvcCodecHolder.getInstance().releaseEncoder();
        AvcCodecHolder.getInstance().createEncoder();
    }

    public void release() {
        AvcCodecHolder.getInstance().releaseEncoder();
    }
}
