/*
 * One listener serves one request as both the success and the error callback. Its constructor
 * fixes the reply kind, the UI tag and the page size used to judge the end of the list. onResponse
 * picks a parser by kind and turns each parsed song into a MusicListViewItemData row.
 */
package com.yy.ent.mobile.musiclist;

import android.util.Log;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the request* calls of MusicListService: parses the reply with RecommendMusicListJsonParser
 * and notifies tag with (result, rows, categories, isEnd); a failure notifies -1 with empty lists.
 */
final class MusicListItemListener implements ResponseListener<String>, ResponseErrorListener {

	static final int HOT = 0;
	static final int SONGS = 1;
	static final int SEARCH = 2;

	final MusicListService service;
	final String tag;
	final int kind;
	final int pageSize;

	MusicListItemListener(MusicListService service, String tag, int kind, int pageSize) {
		this.service = service;
		this.tag = tag;
		this.kind = kind;
		this.pageSize = pageSize;
	}

	@Override
	public final void onResponse(String response) {
		List<MusicListViewItemData> list = new ArrayList<MusicListViewItemData>();
		List<MusicListCategory> categories = new ArrayList<MusicListCategory>();
		RecommendMusicListJsonParser parser = new RecommendMusicListJsonParser();
		int result = -1;
		try {
			if (kind == SEARCH) {
				// The raw search reply is also sent to the UI under its own tag before parsing, so
				// that receiver gets it even if parsing later fails.
				Cherry.notityUI("search_music_list", response);
				SearchMusicList found = parser.parseSearchMusicListJsonStream(response);
				result = found.getResult();
				for (SearchMusicListInfo m : found.getSearchMusicList()) {
					list.add(item(m.getMusicid(), m.getTitle(), m.getAuthor(), m.getMusic_uri(), m.getCover_uri(), "", ""));
				}
			} else {
				ReqRecommendMusicList songs;
				if (kind == HOT) {
					MusicListCategoryList cats = parser.parseCategoryJsonStream(response);
					categories = cats.getMusicListCategoryList();
					service.musicListCategories = categories;
					// service.musicListCategories is overwritten on every hot reply, even with an
					// empty list. When the category list is empty, the songs are not parsed and an
					// empty list stands in; result still comes from the category parse.
					songs = categories.isEmpty() ? new ReqRecommendMusicList() : parser.readJsonStream(response);
					result = cats.getResult();
				} else {
					songs = parser.parseMusicListJsonStream(response);
					result = songs.getResult();
				}
				for (RecommendMusicInfo m : songs.getRecommendMusicList()) {
					list.add(item(m.getMusicid(), m.getTitle(), m.getAuthor(), m.getMusicUri(), m.getCoverUri(),
							m.getUserid(), m.getNick()));
				}
			}
		} catch (Exception e) {
			Log.d("MusicListService", "requestError=" + response);
			// A parsing failure reports -1, but rows and categories gathered before the exception
			// are still sent.
			result = -1;
		}
		// Any result other than 0 is reported as -1. isEnd is true when fewer rows than pageSize
		// arrived: 8 rows with pageSize 20 marks the last page, while exactly 20 rows asks for
		// more.
		Cherry.notityUI(tag, result == 0 ? 0 : -1, list, categories, list.size() < pageSize);
	}

	@Override
	public final void onErrorResponse(RequestError error) {
		Log.d("MusicListService", "requestError=" + error);
		// An error reports isEnd false, so the UI does not take a failed page as the end of the
		// list.
		Cherry.notityUI(tag, -1, new ArrayList<MusicListViewItemData>(), new ArrayList<MusicListCategory>(), false);
	}

	private static MusicListViewItemData item(String id, String name, String singer, String url, String icon,
			String userid, String nick) {
		MusicListViewItemData item = new MusicListViewItemData();
		item.setMusicid(id);
		item.setSong_name(name);
		item.setSinger(singer);
		item.setSongUrl(url);
		item.setSongIconUrl(icon);
		item.setUserid(userid);
		item.setNick(nick);
		return item;
	}
}
