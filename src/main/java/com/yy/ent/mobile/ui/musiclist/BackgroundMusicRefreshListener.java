/*
 * Pull refresh restarts at page 1 and sets pendingRefresh. If a request is still pending,
 * loadMusicList skips, and the pending result replaces the list. Playback stops afterwards.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class BackgroundMusicRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final BackgroundMusicFragment fragment;

	BackgroundMusicRefreshListener(BackgroundMusicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.page = 1;
		fragment.hasMore = false;
		fragment.pendingRefresh = true;
		fragment.loadMusicList();
		fragment.onComplete();
	}
}
