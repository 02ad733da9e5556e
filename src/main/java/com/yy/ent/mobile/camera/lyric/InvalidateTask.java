/*
 * Runnable that redraws the given LyricView when a Handler runs it.
 */
package com.yy.ent.mobile.camera.lyric;

final class InvalidateTask implements Runnable {
	final LyricView view;

	InvalidateTask(LyricView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.invalidate();
	}

}
