/*
 * Result of parseMusicListDetail: the top-level result code plus the user and track lists read
 * from the data object. Both lists start empty and are replaced whole by their setters.
 */
package com.yy.ent.mobile.musiclist;

import java.util.ArrayList;
import java.util.List;

public final class MusicListDetail {
	private int result;
	
	private List<UserInfo2> users = new ArrayList<UserInfo2>();
	
	private List<MusicInfo2> musics = new ArrayList<MusicInfo2>();

	public final void setResult(int result) {
		this.result = result;
	}

	public final void setUsers(List<UserInfo2> users) {
		this.users = users;
	}

	public final List<MusicInfo2> getMusics() {
		return musics;
	}

	public final void setMusics(List<MusicInfo2> musics) {
		this.musics = musics;
	}
}
