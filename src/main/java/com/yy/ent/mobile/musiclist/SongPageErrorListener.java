/*
 * Handles a failed category-songs page request. It logs the error, then notifies
 * "backgrountMusicList" with code -1, an empty list, the service's categories and false.
 * CategoryListener reports to the same tag.
 */
package com.yy.ent.mobile.musiclist;

import android.util.Log;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;

import java.util.ArrayList;
import java.util.List;

final class SongPageErrorListener implements ResponseErrorListener {

	final MusicListService service;

	SongPageErrorListener(MusicListService service) {
		this.service = service;
	}

	@Override
	public final void onErrorResponse(RequestError error) {
		Log.d("MusicListService", "requestError=" + error);
		List<Song> list = new ArrayList<Song>();
		Cherry.notityUI("backgrountMusicList", -1, list,
				this.service.categories, false);
	}
}
