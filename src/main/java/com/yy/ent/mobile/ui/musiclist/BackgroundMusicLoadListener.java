/*
 * End-of-list callback that requests more only for category lists, always reports completion at
 * once, and never refuses to load.
 */
package com.yy.ent.mobile.ui.musiclist;

import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;

final class BackgroundMusicLoadListener implements EndlessListScrollListener.EndlessListener {

	final BackgroundMusicFragment fragment;

	BackgroundMusicLoadListener(BackgroundMusicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadData() {
		if (fragment.listType != "hotMusicList") {
			fragment.reloadMusicList();
		}
		fragment.endlessScrollListener.onLoadComplete();
	}

	@Override
	public boolean shouldLoadData() {
		return true;
	}
}
