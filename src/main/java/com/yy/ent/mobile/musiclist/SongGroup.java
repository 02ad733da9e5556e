/*
 * Named group of SongData. getSongs returns the field's own list, so adding to the result changes
 * the group.
 */
package com.yy.ent.mobile.musiclist;

import java.util.ArrayList;
import java.util.List;

public final class SongGroup {
	private String id;
	private String name;
	private List<SongData> songs = new ArrayList<SongData>();

	public final void setId(String id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final List<SongData> getSongs() {
		return this.songs;
	}
}
