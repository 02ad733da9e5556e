/*
 * Handles a failed category request. It logs the error, then notifies the "backgrountMusicList"
 * tag with code -1, an empty song list, the service's current categories and true as the last
 * flag.
 */
package com.yy.ent.mobile.musiclist;

import android.util.Log;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;

import java.util.ArrayList;
import java.util.List;

final class CategoryErrorListener implements ResponseErrorListener {

	final MusicListService service;

	CategoryErrorListener(MusicListService service) {
		this.service = service;
	}

	@Override
	public final void onErrorResponse(RequestError error) {
		Log.d("MusicListService", "requestError=" + error);
		List<Song> list = new ArrayList<Song>();
		Cherry.notityUI("backgrountMusicList", -1, list,
				this.service.categories, true);
	}
}
