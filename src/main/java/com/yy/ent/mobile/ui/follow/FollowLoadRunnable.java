/*
 * Task that starts the fragment's player on its stored file path and video URI, unless the
 * fragment is paused or hidden.
 */
package com.yy.ent.mobile.ui.follow;

final class FollowLoadRunnable implements Runnable {
	final FollowFragment fragment;

	FollowLoadRunnable(FollowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (!fragment.paused && !fragment.hidden) {
			fragment.player.playVideo(fragment.filePath, fragment.videoUri);
		}
	}
}
