/*
 * Mutable slot for the play button that is current now; the adapter and its `RingPlayController`
 * share one instance, so either sees the latest button.
 */
package com.yy.ent.mobile.ui.musiclist;

public final class PlayButtonHolder {

	private RingImageView playView;

	public final RingImageView getPlayView() {
		return playView;
	}

	public final void setPlayView(RingImageView playView) {
		this.playView = playView;
	}

}
