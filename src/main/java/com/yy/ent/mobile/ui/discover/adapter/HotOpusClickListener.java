/*
 * Click handler for a hot video cell that posts a "start_player" UI notification carrying the
 * clicked position and the adapter's whole video list.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.view.View;

import com.yy.ent.cherry.Cherry;

/**
 * 作品被点击后 进入播放流程
 */
final class HotOpusClickListener implements View.OnClickListener {

	final int position;
	final HotOpusAdapter adapter;
	
	HotOpusClickListener(HotOpusAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	public final void onClick(View v) {
		Cherry.notityUI("start_player", position, adapter.videos);
	}
}
