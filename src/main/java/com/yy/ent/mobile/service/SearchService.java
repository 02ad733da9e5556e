/*
 * Sends paged keyword searches over HTTP and hands the raw response text to the UI without parsing
 * it.
 */
package com.yy.ent.mobile.service;

import android.util.Log;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.config.UriProvider;

public class SearchService extends BaseService {
	public static final String TAG = "SearchService";
	/**
	 * Fixed page size sent with every search; callers choose only the page number.
	 */
	public static final int PAGE_SIZE = 20;
	public static final String MUSIC_SEARCH = "0";
	public static final String FOUND_SEARCH = "1";

	@Inject
	private UserService userService;

	public SearchService() {
	}

	public void searchMusicInfo(String word, int pagNo) {
		final RequestParam params = new DefaultRequestParam();
		params.put("keyword", word);
		params.put("pageNo", "" + pagNo);
		params.put("pageSize", "" + PAGE_SIZE);
		// Every search from this method is sent with type FOUND_SEARCH and uid "0", whatever the
		// caller.
		params.put("type", FOUND_SEARCH);
		params.put("uid", "0");
		httpGet(UriProvider.SEARCH_MUSIC, params, new ResponseListener<String>() {
			@Override
			public void onResponse(final String url) {
				Log.d(TAG, url);
				// The body is passed on as an unparsed string, so listeners of
				// "search_music_success" must parse it themselves.
				Cherry.notityUI("search_music_success", url);
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(final RequestError error) {
				// Errors are only logged; no failure event is sent, so the UI receives nothing for
				// a failed search.
				Log.d(TAG, "requestError=" + error);
			}
		});
	}

}
