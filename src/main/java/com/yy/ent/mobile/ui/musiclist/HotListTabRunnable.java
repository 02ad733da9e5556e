/*
 * Switches the music list screen to its first page, loads the "hotMusicList" list with the
 * arguments "0" and true, and marks tab 0 as selected, in that order.
 */
package com.yy.ent.mobile.ui.musiclist;

final class HotListTabRunnable implements Runnable {
	final MusicListActivity activity;

	HotListTabRunnable(MusicListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	 public final void run() {
	     activity.viewPager.setCurrentItem(0);
	     activity.musicListLoader.load("hotMusicList", "0", true);
	     MusicListActivity.selectTab(activity, 0);
	} 
}
