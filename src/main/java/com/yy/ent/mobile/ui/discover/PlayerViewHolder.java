package com.yy.ent.mobile.ui.discover;

import android.widget.Button;
import android.widget.ProgressBar;

import com.yy.ent.mobile.ui.widget.YPProgress;

/**
 * Plain holder for the three views that PlayerController switches between states; it only stores
 * and returns them. All three start null, and the controller reads each of them when its state
 * changes, so they must all be set first.
 */
public final class PlayerViewHolder {

    /** 准备播放时显示的进度条 */
    private ProgressBar progressBar;
    /** 播放进度条,显示播放时间 */
    private YPProgress seekBar;
    /** 播放控制按钮 */
    private Button playButton;

    public final ProgressBar getProgressBar() {
        return progressBar;
    }

    public final void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public final YPProgress getSeekBar() {
        return seekBar;
    }

    public final void setSeekBar(YPProgress seekBar) {
        this.seekBar = seekBar;
    }

    public final Button getPlayButton() {
        return playButton;
    }

    public final void setPlayButton(Button playButton) {
        this.playButton = playButton;
    }
}
