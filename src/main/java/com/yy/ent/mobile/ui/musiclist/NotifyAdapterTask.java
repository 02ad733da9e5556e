/*
 * Runnable, posted to the UI thread by requestMusicList, that refreshes the music adapter's rows.
 */
package com.yy.ent.mobile.ui.musiclist;

final class NotifyAdapterTask implements Runnable {

	final BackgroundMusicFragment fragment;

	NotifyAdapterTask(BackgroundMusicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.musicAdapter.notifyDataSetChanged();
	}
}
