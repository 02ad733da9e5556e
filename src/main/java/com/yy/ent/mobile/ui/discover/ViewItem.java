/*
 * Holds the views for one song row: a custom progress widget, a play button and a ProgressBar.
 */
package com.yy.ent.mobile.ui.discover;

import android.widget.Button;
import android.widget.ProgressBar;

import com.yy.ent.mobile.ui.widget.YPProgress;

public class ViewItem {

	private YPProgress ypProgress;
	private Button playMusic;
	private ProgressBar mProgress;

	public ProgressBar getmProgress() {
		return mProgress;
	}

	public void setmProgress(ProgressBar mProgress) {
		this.mProgress = mProgress;
	}

	public YPProgress getYpProgress() {
		return ypProgress;
	}

	public void setYpProgress(YPProgress ypProgress) {
		this.ypProgress = ypProgress;
	}

	public Button getPlayMusic() {
		return playMusic;
	}

	public void setPlayMusic(Button playMusic) {
		this.playMusic = playMusic;
	}

}
