/*
 * Turns a search reply into Song objects and reports them under the search keyword as the
 * notification tag. The raw body is posted to "search_music_list" first, then parsed as JSON. Only
 * result "0" leads to the music-list detail, whose entries are mapped one by one into Songs. The
 * UI gets code 0 with the songs and a last-page flag when all entries convert, and -1 with the
 * songs so far when conversion fails. It gets -1 with false when the result is not "0" or the body
 * is not JSON.
 */
package com.yy.ent.mobile.musiclist;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SearchResponseListener implements ResponseListener {

	final MusicListService service;
	final int pageSize;
	final int pageNo;
	final String keyWord;

	SearchResponseListener(MusicListService service, int pageNo, String keyWord) {
		this.service = service;
		// Fixed at 10, the same pageSize that searchSongs sends. A page with 7 entries is last
		// because 7 < 10; a full page of 10 is not.
		this.pageSize = 10;
		this.pageNo = pageNo;
		this.keyWord = keyWord;
	}

	@Override
	public final void onResponse(Object obj) {
		String response = (String) obj;
		MLog.info("SearchInfo=%s", response);
		// Sent before any parsing, so this listener gets the body even for error replies or bodies
		// that are not JSON.
		Cherry.notityUI("search_music_list",response);
		boolean lastPage = false;
		List<Song> list = new ArrayList<Song>();
		try {
			JSONObject localJSONObject = NBSJSONObjectInstrumentation.init(response);
			String result = localJSONObject.getString("result");
			if (result.equals("0")) {
				MusicListParser parser = new MusicListParser();
				try {
					MusicListDetail musicList = MusicListParser
							.parseMusicListDetail(response);
					List<MusicInfo2> musicInfos = musicList.getMusics();
					// Counted before conversion, so lastPage is already set when the catch below
					// reports a failure.
					int n = musicInfos.size();
					// fewer entries than a full page means no further pages
					lastPage = n < this.pageSize;
					if (this.pageNo < 2) {
						list.clear();
					}
					for (int i = 0; i < n; i++) {
						MusicInfo2 musicInfo2 = musicInfos.get(i);
						String id = musicInfo2.getMusicId();
						String name = musicInfo2.getTitle();
						String artist = musicInfo2.getAuthor();
						String duration = musicInfo2.getCoverUri();
						String album = musicInfo2.getMusicUri();
						String lyricUrl = "";
						String imageUrl = "";
						String bgMusicFileUrl = musicInfo2.getUseCount();
						Song song = new Song();
						// A null or non-numeric music id throws here. The catch then reports -1
						// with the songs already added.
						song.setId(Integer.parseInt(id));
						song.setName(name);
						song.setArtist(artist);
						song.setAlias("");
						song.setDuration(duration);
						song.setAlbum(album);
						song.setLyricUrl(lyricUrl);
						song.setImageUrl(imageUrl);
						song.setFileUrl(bgMusicFileUrl);
						list.add(song);
					}
				} catch (Exception e) {
					// error,notice
					Cherry.notityUI(this.keyWord, -1, list, this.service.categories, lastPage);
					// Returning here keeps the success notification below from also being sent.
					return;
				}
				// notify list data
				Cherry.notityUI(this.keyWord, 0, list, this.service.categories, lastPage);
			} else {
				// Non-"0" results always send false as the last flag, whatever page was asked for.
				Cherry.notityUI(this.keyWord, -1, list, this.service.categories, false);
			}
		} catch (JSONException e) {
			// error,notice
			Log.d("MusicListService", "requestError=" + response);
			Cherry.notityUI(this.keyWord, -1, list, this.service.categories, false);
		}
	}
}
