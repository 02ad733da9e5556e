/*
 * Holds the RingImageView that MediaPlayerController redraws; it is null until setPlayBtn is
 * called.
 */
package com.yy.ent.mobile.ui.musiclist;

public class MediaPlayerPanel {

	private RingImageView playBtn;

	public RingImageView getPlayBtn() {
		return playBtn;
	}

	public void setPlayBtn(RingImageView playBtn) {
		this.playBtn = playBtn;
	}

}
