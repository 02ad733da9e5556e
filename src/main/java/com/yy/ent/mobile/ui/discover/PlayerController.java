/*
 * Drives one MediaPlayer and mirrors its state on the button and bars held by a PlayerViewHolder.
 * setViewHolder must be called before updateState, because each named state uses the holder. A
 * source plays only after prepareSource has succeeded; otherwise startPlayback switches to
 * STATE_STOPPED. While playing, a Timer runs PlayerProgressTask, which copies the playback
 * position into the seek bar until the shared stopped flag is set by completion, STATE_STOPPED or
 * setStopped.
 */
package com.yy.ent.mobile.ui.discover;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ui.R;

import java.util.Timer;

public final class PlayerController {

    /**
     * These are final int fields with constant initializers, which lets them serve as case labels
     * even though they are not static.
     */
    public final int STATE_START = 0;
    public final int STATE_PLAYING = 1;
    public final int STATE_PAUSED = 2;
    public final int STATE_STOPPED = 3;
    public final int STATE_RESUME = 4;

    /**
     * Created once and reused for every source, since prepareSource resets it each time. After
     * release() it is not recreated, so this controller cannot play again.
     */
    MediaPlayer player = new MediaPlayer();

    // 用于播放进度条更新
    boolean stopped;

    // SeekBar&ProgressBar&Button
    PlayerViewHolder viewHolder;

    /**
     * Saved by prepareSource so that STATE_RESUME can load the same source again.
     */
    private String currentPath;

    // Whether the current source was prepared; an unprepared player cannot start.
    private boolean prepared;

    /**
     * Keeps the running progress timer so that the next start or release can cancel it.
     */
    private Timer timer;

    /**
     * 更新播放状态：开始播放、正在播放、暂停、已经停止、重新播放
     */
    public final void updateState(int state) {
        switch (state) {
        // 开始播放
        case STATE_START:
            // Only the views change here; the player is neither prepared nor started.
            viewHolder.getPlayButton().setBackgroundResource(R.drawable.play);
            viewHolder.getProgressBar().setVisibility(View.VISIBLE);
            viewHolder.getSeekBar().setVisibility(View.GONE);
            break;
        // 正在播放
        case STATE_PLAYING:
            viewHolder.getPlayButton().setBackgroundResource(R.drawable.pause);
            viewHolder.getProgressBar().setVisibility(View.GONE);
            viewHolder.getSeekBar().setVisibility(View.VISIBLE);
            // The views switch first. If the source is unprepared, startPlayback then replaces
            // them with the stopped layout.
            startPlayback();
            break;
        // 暂停
        case STATE_PAUSED:
            viewHolder.getPlayButton().setBackgroundResource(R.drawable.play);
            viewHolder.getProgressBar().setVisibility(View.GONE);
            viewHolder.getSeekBar().setVisibility(View.VISIBLE);
            if (player.isPlaying() && player != null) {
                player.pause();
            }
            break;
        // 已经停止
        case STATE_STOPPED:
            viewHolder.getPlayButton().setBackgroundResource(R.drawable.play);
            viewHolder.getProgressBar().setVisibility(View.GONE);
            viewHolder.getSeekBar().setVisibility(View.GONE);
            // Set before stopping so that the progress task's loop ends.
            stopped = true;
            stopPlayback();
            break;
        // 重新播放
        case STATE_RESUME:
            viewHolder.getPlayButton().setBackgroundResource(R.drawable.pause);
            viewHolder.getProgressBar().setVisibility(View.GONE);
            // Preparing again resets the player, so a resumed source plays from its start, not
            // from where it stopped.
            prepareSource(currentPath);
            startPlayback();
            stopped = false;
            break;
        default:
            break;
        }
    }

    private void startPlayback() {
        // A source that failed to prepare is not started: the controls show it stopped.
        if (!prepared) {
            updateState(STATE_STOPPED);
            return;
        }
        player.start();
        stopped = false;
        // Only a prepared source gets here, so getDuration is its real duration.
        viewHolder.getSeekBar().setMax(player.getDuration());
        viewHolder.getSeekBar().setText("");

        // A new Timer is created on every start, replacing the previous one. Its task loops until
        // stopped is true.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Delay 0 and period 1 ms. One run loops until stopped becomes true, and later runs then
        // return at once.
        timer.schedule(new PlayerProgressTask(this), 0, 1);
    }

    /**
     * Cancels the progress timer and frees the player's resources.
     */
    public final void release() {
        if (timer != null) {
            timer.cancel();
        }
        if (player != null) {
            player.release();
        }
    }

    /**
     * Ends the progress loop but leaves the player itself running.
     */
    public final void setStopped() {
        stopped = true;
    }

    /**
     * Only a player that is playing is stopped; a paused player stays paused.
     */
    public final void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public final void prepareSource(String path) {
        Log.d("PlayerController", path);
        currentPath = path;
        // Cleared first, so any failure below leaves the controller unprepared.
        prepared = false;
        if (player != null) {
            // reset puts the player back in its idle state, the only state in which setDataSource
            // is accepted, whatever the previous source left behind.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // setDataSource and prepare both run synchronously, so this method blocks the
                // calling thread until the source is loaded or fails.
                player.setDataSource(path);
                player.setOnCompletionListener(new CompletionListener());

                // A failure here is logged and leaves the player unprepared, so it is not started.
                player.prepare();
                prepared = true;
            } catch (Exception e) {
                MLog.error("PlayerController", e);
            }
        }
    }

    public final void setViewHolder(PlayerViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /**
     * 播放完成后，设置为停止状态
     */
    private final class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public final void onCompletion(MediaPlayer mp) {
            updateState(STATE_STOPPED);
        }// onCompletion end
    }// CompletionListener end
}
