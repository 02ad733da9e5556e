package com.yy.ent.yycvsdk.playaudio;

import android.media.MediaPlayer;

import com.yy.ent.cherry.util.log.MLog;

/**
 * 播放音频: one MediaPlayer for a local audio file.
 */
public class PlayAudio {
    private static final String TAG = "PlayAudio";
    private MediaPlayer player;
    private String playingPath;

    /**
     * Resumes the same file, or starts another one from its beginning.
     */
    public void startPlay(String filePath) {
        if (player != null && filePath != null && filePath.equals(playingPath)) {
            player.start();
            return;
        }
        resetPlay(filePath);
    }

    public void pausePlay() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resetPlay(String filePath) {
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.prepare();
            player.start();
            playingPath = filePath;
        } catch (Exception e) {
            MLog.error(TAG, "play " + filePath + " failed", e);
            release();
        }
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public int getCurrentPos() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void setAudioPostion(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            playingPath = null;
        }
    }
}
