/*
 * Turns the category-list reply into Song objects and notifies the "backgrountMusicList" tag. The
 * body is read as JSON, and only result "0" leads to parsing. Parsing first replaces the service's
 * shared categories list, then converts each SongData of the song-list result into a Song. Each
 * handled outcome ends in one notityUI call: code 0 with the songs on success, and -1 otherwise.
 * The last flag is true except when the body is not valid JSON.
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

final class CategoryListener implements ResponseListener {

	final MusicListService service;

	CategoryListener(MusicListService service) {
		this.service = service;
	}

	@Override
	public final void onResponse(Object obj) {
		String response = (String) obj;
		MLog.info("MusicListService", "response=" + response);

		List<Song> list = new ArrayList<Song>();
		try {
			JSONObject localJSONObject = NBSJSONObjectInstrumentation.init(response);
			// A missing "result" key makes getString throw JSONException, which the outer catch
			// reports with false as the last flag.
			String result = localJSONObject.getString("result");
			// Any value other than "0" is a server-side failure and is reported at once with an
			// empty list.
			if (result.equals("0")) {
				MusicListParser parser = new MusicListParser();
				SongListResult group = null;
				try {
					CategoryList categoryList = MusicListParser
							.parseCategoryListResult(response);
					// Assigned before the songs are parsed, so a failure later in this try still
					// notifies with the new categories.
					this.service.categories = categoryList.categories;
					group = MusicListParser.parseSongListResult(response);
					List<SongData> songs = group.getSongs();

					for (int i = 0, n = songs.size(); i < n; i++) {
						SongData songData = songs.get(i);
						String id = songData.getId();
						String name = songData.getName();
						String artist = songData.getArtist();
						String duration = songData.getDuration();
						String album = songData.getAlbum();
						String lyricUrl = songData.getLyricUrl();
						String imageUrl = songData.getImageUrl();
						String fileUrl = songData.getFileUrl();
						Song song = new Song();
						// Integer.parseInt throws on a null or non-numeric id. The catch below
						// then sends -1 with the songs converted before it, e.g. two songs if the
						// third id is bad.
						song.setId(Integer.parseInt(id));
						song.setName(name);
						song.setArtist(artist);
						song.setAlias("");
						song.setDuration(duration);
						song.setAlbum(album);
						song.setLyricUrl(lyricUrl);
						song.setImageUrl(imageUrl);
						song.setFileUrl(fileUrl);
						list.add(song);
					}
				} catch (Exception e) {
					// error,notice
					Cherry.notityUI("backgrountMusicList",
							-1, list, this.service.categories, true);
					// Returning here keeps the success notification below from also being sent.
					return;
				}
				// notify list data
				Cherry.notityUI("backgrountMusicList", 0,
						list, this.service.categories, true);
			} else {
				// The list is still empty here, so the UI gets -1 and no songs.
				Cherry.notityUI("backgrountMusicList", -1,
						list, this.service.categories, true);
			}
		} catch (JSONException e) {
			// error,notice
			Log.d("MusicListService", "requestError=" + response);
			// Unlike the other failure paths, this one sends false as the last flag.
			Cherry.notityUI("backgrountMusicList", -1, list,
					this.service.categories, false);
		}
	}
}
