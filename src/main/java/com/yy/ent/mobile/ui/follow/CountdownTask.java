/*
 * One step of a countdown of favor animations, which adds a favor and schedules the next step.
 */
package com.yy.ent.mobile.ui.follow;

final class CountdownTask implements Runnable {
	final FavorLayout owner;

	CountdownTask(FavorLayout favorLayout) {
		owner = favorLayout;
	}

	@Override
	public final void run() {
		// The chain ends as soon as pendingCount reaches zero or running is false, because
		// postNext is skipped.
		if (owner.pendingCount > 0 && owner.running) {
			owner.pendingCount -= 1;
			owner.addFavor();
			owner.postNext();
		}
	}
}
