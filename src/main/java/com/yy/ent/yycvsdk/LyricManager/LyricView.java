/*
 * Plays the backing audio with MediaPlayer and shows the lyric file's text in this TextView.
 * setAudioLyricPath stores the audio path, drops any old player and loads the text. start() builds
 * a player on first use, then plays and reports to PushStartRecordCallBack. pause() and stop()
 * keep the player so a later start() resumes, and reaching the end notifies
 * YYLyricCallbackListener when audio callbacks are enabled. Position and duration read 0 while no
 * player exists.
 */
package com.yy.ent.yycvsdk.LyricManager;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.TextView;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.yycvsdk.YYLyricCallbackListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 歌词视图: plays the backing audio and shows its lyric file while recording.
 */
public class LyricView extends TextView implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "LyricView";

    private final YYLyricCallbackListener cbListener;
    private final PushStartRecordCallBack cbStartRecord;
    /**
     * When false, the end of playback is not reported even if a listener was given.
     */
    private final boolean hasAudioCb;
    private MediaPlayer player;
    private String audioPath = "";
    /**
     * Remembered so a player created later in start() gets the last volume set, not the default.
     */
    private float volume = 1.0f;

    public LyricView(Context context, int width, int height, YYLyricCallbackListener cbListener,
                     PushStartRecordCallBack cbStartRecord, boolean hasAudioCb) {
        super(context);
        this.cbListener = cbListener;
        this.cbStartRecord = cbStartRecord;
        this.hasAudioCb = hasAudioCb;
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public void setAudioLyricPath(String audioPath, String lyricPath) {
        this.audioPath = audioPath;
        // The old player still points at the previous file, so it is released and start() builds
        // one for the new path.
        releasePlayer();
        setText(readLyric(lyricPath));
    }

    private static String readLyric(String lyricPath) {
        File file = new File(lyricPath);
        // A missing path or a directory shows no lyrics rather than failing.
        if (!file.isFile()) {
            return "";
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // A single read may return fewer bytes, so reading goes on until the buffer is full or
            // the stream ends, and only the bytes read are decoded as UTF-8.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            MLog.error(TAG, "read lyric failed", e);
            return "";
        }
    }

    /**
     * Plays (or resumes) the audio, then tells the start callback.
     */
    public void start() {
        try {
            // Only the first start after a path change creates and prepares the player; prepare()
            // blocks the calling thread until the file is ready.
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(audioPath);
                player.setOnCompletionListener(this);
                player.prepare();
            }
            player.setVolume(volume, volume);
            player.start();
        } catch (Exception e) {
            MLog.error(TAG, "play " + audioPath + " failed", e);
            releasePlayer();
            return;
        }
        if (cbStartRecord != null) {
            cbStartRecord.onStartPlayCompleted();
        }
    }

    public void pause() {
        // Pausing a player that is not playing does nothing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Type 0 rewinds to the beginning; type 1 (the forced-portrait view) keeps the position.
     */
    public void stop(int type) {
        if (player != null) {
            pause();
            // After stop(0) the next start() plays from the start again on the same player.
            if (type == 0) {
                player.seekTo(0);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (hasAudioCb && cbListener != null) {
            cbListener.onAudioPlayCompleted();
        }
    }

    public int getCurrentAudioPostion() {
        // Milliseconds, as MediaPlayer reports them.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getTotalTime() {
        return player != null ? player.getDuration() : 0;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioTime(int playTime) {
        if (player != null) {
            player.seekTo(playTime);
        }
    }

    public void setVolume(float volume) {
        // Stored and applied to the running player; both channels get the same value.
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
