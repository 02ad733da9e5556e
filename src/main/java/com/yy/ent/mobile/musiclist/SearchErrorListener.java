/*
 * Handles a failed search request. It logs the error, then notifies with the search keyword as the
 * UI tag: code -1, an empty song list, the service's categories and false.
 */
package com.yy.ent.mobile.musiclist;

import android.util.Log;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;

import java.util.ArrayList;
import java.util.List;

final class SearchErrorListener implements ResponseErrorListener {

	final MusicListService service;
	final String keyWord;

	SearchErrorListener(MusicListService service, String keyWord) {
		this.service = service;
		this.keyWord = keyWord;
	}

	@Override
	public final void onErrorResponse(RequestError error) {
		Log.d("MusicListService", "requestError=" + error);
		List<Song> list = new ArrayList<Song>();
		Cherry.notityUI(this.keyWord, -1, list, this.service.categories, false);
	}
}
