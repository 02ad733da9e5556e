package com.zalsaza.live.file;

import android.media.MediaPlayer;

import com.zalsaza.live.utils.YCLog;

import java.io.IOException;

/**
 * Plays an audio file recorded by FileRecorder.
 */
public class FilePlayer {
    private MediaPlayer mPlayer;

    public FilePlayer(long context) {
    }

    public boolean startPlayback(String fileName) {
        stopPlayback();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(fileName);
            mPlayer.prepare();
            mPlayer.start();
            return true;
        } catch (IOException e) {
            YCLog.error(this, e);
            stopPlayback();
            return false;
        }
    }

    public void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
