package com.yy.ent.mobile.ui.follow;

/**
 * A posted task that plays the fragment's current video once a player exists.
 */
final class FollowRefreshTask implements Runnable {
	final FollowFragment owner;

	FollowRefreshTask(FollowFragment followFragment) {
		owner = followFragment;
	}

	@Override
	public final void run() {
		// Does nothing if the player has not been created or has been cleared.
		if (owner.player != null) {
			owner.playCurrent();
		}
	}
}
