/*
 * Turns one page of a category's songs into Song objects and reports them to
 * "backgrountMusicList", the tag the category reply also uses. The body is parsed as JSON, and
 * only result "0" leads to parseSongList, whose SongData entries are mapped into Songs. The page
 * size of 10 decides the last-page flag. The UI gets code 0 with the songs on success and -1 with
 * the songs converted so far if conversion fails. It gets -1 with false when the result is not "0"
 * or the body is not JSON.
 */
package com.yy.ent.mobile.musiclist;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.http.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SongPageListener implements ResponseListener {

	final MusicListService service;
	final int pageSize;
	final int pageNo;

	SongPageListener(MusicListService service, int pageNo) {
		this.service = service;
		// Fixed at 10, the pageSize that loadCategorySongs sends. A page with 4 entries is last; a
		// full page of 10 is not, even if no more songs exist.
		this.pageSize = 10;
		this.pageNo = pageNo;
	}

	@Override
	public final void onResponse(Object obj) {
		String response = (String) obj;
		boolean lastPage = false;
		List<Song> list = new ArrayList<Song>();
		try {
			JSONObject localJSONObject = NBSJSONObjectInstrumentation.init(response);
			String result = localJSONObject.getString("result");
			if (result.equals("0")) {
				List<Song> songs = new ArrayList<Song>();
				MusicListParser parser = new MusicListParser();
				try {
					SongListResult songGroup = MusicListParser
							.parseSongList(response);
					List<SongData> songDatas = songGroup.getSongs();
					// Counted before conversion, so lastPage is already set when the catch below
					// reports a failure.
					int n = songDatas.size();
					// fewer entries than a full page means no further pages
					lastPage = n < this.pageSize;
					if (this.pageNo < 2) {
						list.clear();
					}
					for (int i = 0; i < n; i++) {
						SongData songData = songDatas.get(i);
						String id = songData.getId();
						String name = songData.getName();
						String artist = songData.getArtist();
						String duration = songData.getDuration();
						String album = songData.getAlbum();
						String lyricUrl = songData.getLyricUrl();
						String imageUrl = songData.getImageUrl();
						String bgMusicFileUrl = songData.getFileUrl();
						Song song = new Song();
						// A null or non-numeric id throws here. The catch then reports -1 with the
						// songs added before it.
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
					Cherry.notityUI("backgrountMusicList",
							-1, list, this.service.categories, lastPage);
					// Returning here keeps the success notification below from also being sent.
					return;
				}
				// notify list data
				Cherry.notityUI("backgrountMusicList", 0,
						list, this.service.categories, lastPage);
			} else {
				// Non-"0" results send an empty list and false, whatever page was requested.
				Cherry.notityUI("backgrountMusicList", -1,
						list, this.service.categories, false);
			}
		} catch (JSONException e) {
			// error,notice
			Log.d("MusicListService", "requestError=" + response);
			// Reached when the body is not JSON or lacks "result"; the UI gets an empty list and
			// false.
			Cherry.notityUI("backgrountMusicList", -1, list,
					this.service.categories, false);
		}
	}
}
