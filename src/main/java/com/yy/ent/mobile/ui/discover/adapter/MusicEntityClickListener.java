/*
 * Holds the values of one music entry captured at bind time. On click, it posts a
 * "start_opus_activity" UI notification with cover, title, use count and music id, in that order.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.view.View;

import com.yy.ent.cherry.Cherry;

final class MusicEntityClickListener implements View.OnClickListener {

	final MusicEntityAdapter adapter;
	final String coverUri, title, useCount, musicId;
	
	MusicEntityClickListener(MusicEntityAdapter ada, String coverUri,
			String title, String useCount, String musicId) {
		this.adapter = ada;
		this.coverUri = coverUri;
		this.title = title;
		this.useCount = useCount;
		this.musicId = musicId;
	}
	
	public final void onClick(View v) {
		Cherry.notityUI("start_opus_activity", coverUri, title, useCount, musicId);
	}
}
