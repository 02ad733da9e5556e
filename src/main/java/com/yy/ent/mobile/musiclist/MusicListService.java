package com.yy.ent.mobile.musiclist;

import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.UriProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the categories from the last category response; every listener passes this list along when
 * it notifies the UI, on success and on failure alike.
 */
public class MusicListService extends BaseService {
	List<Category> categories = new ArrayList<Category>();
	/** The categories of the last hot-list reply; requestMusicListByCategory finds a name's id here. */
	List<MusicListCategory> musicListCategories = new ArrayList<MusicListCategory>();

	/**
	 * Requests one page of categories, ten per page, and hands the reply to CategoryListener or
	 * CategoryErrorListener.
	 */
	public final void loadCategories(int pageNo) {
		RequestParam params = new DefaultRequestParam();
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "10");
		MLog.info("MusicListService", "pageNO=" + pageNo);
		this.httpGet(UriProvider.MUSIC_LISTCATEGORY, params,
				new CategoryListener(this), new CategoryErrorListener(this));
	}

	/**
	 * Requests one page of songs in a category; pageNo goes to the listener so it can tell the
	 * first page from later ones.
	 */
	public final void loadCategorySongs(String categoryId, int pageNo) {
		RequestParam params = new DefaultRequestParam();
		// parameters: catid,pageNo
		params.put("catid", "" + categoryId);
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "10");
		this.httpGet(UriProvider.MUSIC_LISTMUSIC, params, new SongPageListener(
				this, pageNo), new SongPageErrorListener(this));
	}

	/**
	 * Each query pair is sent as its own request parameter, ahead of the paging values; a pair
	 * keyed "pageNo" or "pageSize" is replaced by them. An empty qParams sends only the paging
	 * values.
	 */
	public final void searchSongs(String keyWord, List<HttpHeaderParameter> qParams, int pageNo) {
		RequestParam params = new DefaultRequestParam();
		for (int i = 0; i < qParams.size(); i++) {
			params.put(qParams.get(i).getKey(), qParams.get(i).getValue());
		}
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "10");
		this.httpGet(UriProvider.SEARCH_MUSIC, params,
				new SearchResponseListener(this, pageNo, keyWord),
				new SearchErrorListener(this, keyWord));
	}

	/**
	 * The hot list: one page of categories with their songs; the reply goes to tag as
	 * (result, List&lt;MusicListViewItemData&gt;, List&lt;MusicListCategory&gt;, isEnd).
	 */
	public final void requestHotMusicList(String tag, List<HttpHeaderParameter> qParams) {
		RequestParam params = new DefaultRequestParam();
		int pageSize = 10;
		for (int i = 0; i < qParams.size(); i++) {
			params.put(qParams.get(i).getKey(), qParams.get(i).getValue());
			if (qParams.get(i).getKey().equals("pageSize")) {
				pageSize = Integer.parseInt(qParams.get(i).getValue());
			}
		}
		MusicListItemListener listener = new MusicListItemListener(this, tag, MusicListItemListener.HOT, pageSize);
		this.httpGet(UriProvider.MUSIC_LISTCATEGORY, params, listener, listener);
	}

	/** One page of a category's songs, answered to tag like requestHotMusicList. */
	public final void requestCategoryMusicList(String tag, String catid, int pageNo, int pageSize) {
		RequestParam params = new DefaultRequestParam();
		params.put("catid", catid);
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
		MusicListItemListener listener = new MusicListItemListener(this, tag, MusicListItemListener.SONGS, pageSize);
		this.httpGet(UriProvider.MUSIC_LISTMUSIC, params, listener, listener);
	}

	/** The songs of the category titled category in the last hot-list reply (all songs if none). */
	public final void requestMusicListByCategory(String tag, List<HttpHeaderParameter> qParams, String category,
			int pageNo, int pageSize) {
		String catid = "-1";
		for (MusicListCategory c : musicListCategories) {
			if (category.equals(c.getTitle())) {
				catid = c.getCatid();
			}
		}
		requestCategoryMusicList(tag, catid, pageNo, pageSize);
	}

	/**
	 * A search page: the raw body goes to "search_music_list", the songs found to tag like
	 * requestHotMusicList.
	 */
	public final void requestSearchMusicList(String tag, List<HttpHeaderParameter> qParams, int pageNo, int pageSize) {
		RequestParam params = new DefaultRequestParam();
		for (int i = 0; i < qParams.size(); i++) {
			params.put(qParams.get(i).getKey(), qParams.get(i).getValue());
		}
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
		MusicListItemListener listener = new MusicListItemListener(this, tag, MusicListItemListener.SEARCH, pageSize);
		this.httpGet(UriProvider.SEARCH_MUSIC, params, listener, listener);
	}
}
