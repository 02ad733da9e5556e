/*
 * Click handler for a row's count text that opens `DiscoverOpusActivity`, passing the song id of
 * its position under the "musicid" key.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.ent.mobile.ui.discover.DiscoverOpusActivity;

final class OpusClickListener implements View.OnClickListener {

	final MusicListAdapter adapter;
	final int position;

	OpusClickListener(MusicListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.context, DiscoverOpusActivity.class);
		Bundle bundle = new Bundle();
		// If the position is outside the current list, the activity still starts, but with an
		// empty bundle and no "musicid".
		if (adapter.songs != null && position >= 0 && position < adapter.songs.size()) {
			bundle.putString("musicid", ""
					+ adapter.songs.get(position).getId());
		}
		intent.putExtras(bundle);
		adapter.activity.startActivity(intent);
	}
}
