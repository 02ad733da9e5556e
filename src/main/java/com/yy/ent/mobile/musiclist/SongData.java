/*
 * Song entry in the form the parser returns, with every field a string, id included. All fields
 * start null. The listeners copy id, name, artist, duration, album, lyricUrl, imageUrl and fileUrl
 * into a Song. coverUrl can be set but has no getter.
 */
package com.yy.ent.mobile.musiclist;

public final class SongData {
	private String id;
	private String name;
	private String artist;
	private String duration;
	private String album;
	private String lyricUrl;
	private String imageUrl;
	private String fileUrl;
	private String coverUrl;

	public final String getArtist() {
		return artist;
	}

	public final void setArtist(String artist) {
		this.artist = artist;
	}

	public final void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public final String getFileUrl() {
		return this.fileUrl;
	}

	public final void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public final String getImageUrl() {
		return this.imageUrl;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getLyricUrl() {
		return this.lyricUrl;
	}

	public final void setLyricUrl(String lyricUrl) {
		this.lyricUrl = lyricUrl;
	}

	public final String getAlbum() {
		return album;
	}

	public final void setAlbum(String album) {
		this.album = album;
	}

	public final String getDuration() {
		return duration;
	}

	public final void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Returned as text. A null or non-numeric value makes the listeners' Integer.parseInt throw
	 * and ends conversion of the page.
	 */
	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
}
