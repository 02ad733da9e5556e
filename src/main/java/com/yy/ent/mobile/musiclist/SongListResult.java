/*
 * Holds the result code and song list returned by the song-list parsers. songs starts empty and is
 * replaced, not appended to, by setSongs.
 */
package com.yy.ent.mobile.musiclist;

import java.util.ArrayList;
import java.util.List;

public final class SongListResult {
	private int result;
	
	private List<SongData> songs = new ArrayList<SongData>();

	public final void setResult(int result) {
		this.result = result;
	}

	public final List<SongData> getSongs() {
		return songs;
	}

	public final void setSongs(List<SongData> songs) {
		this.songs = songs;
	}
}
