/*
 * Song as handed to the UI in notityUI lists, filled by the response listeners through setters.
 * Text fields start as empty strings and id as 0, so unset fields read as "" rather than null. The
 * exceptions are fileUrl, which starts null, and cover, which has no setter here and so stays
 * null.
 */
package com.yy.ent.mobile.musiclist;

import android.graphics.Bitmap;

public final class Song {
	/**
	 * Set by the listeners from Integer.parseInt of the reply's textual id.
	 */
	private int id = 0;
	private String duration = "";
	private String album = "";
	private String name = "";
	private String artist = "";
	/**
	 * Write-only here: there is no getter, and every shown listener sets it to "".
	 */
	private String alias = "";
	private String lyricUrl = "";
	private String imageUrl = "";
	private String fileUrl;
	private Bitmap cover = null;

	public final String getFileUrl() {
		return this.fileUrl;
	}

	public final void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public final String getLyricUrl() {
		return this.lyricUrl;
	}

	public final void setLyricUrl(String lyricUrl) {
		this.lyricUrl = lyricUrl;
	}

	public final String getImageUrl() {
		return this.imageUrl;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final Bitmap getCover() {
		return this.cover;
	}

	public final String getDuration() {
		return duration;
	}

	public final void setDuration(String duration) {
		this.duration = duration;
	}

	public final String getAlbum() {
		return album;
	}

	public final void setAlbum(String album) {
		this.album = album;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getArtist() {
		return artist;
	}

	public final void setArtist(String artist) {
		this.artist = artist;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}
}
