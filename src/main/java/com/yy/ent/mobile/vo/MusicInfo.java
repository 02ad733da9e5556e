/*
 * Holds one music entry with author, cover and music URIs, description, title, musicid and a show
 * flag; only title, musicid and the show flag can be changed.
 */
package com.yy.ent.mobile.vo;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so field changes alter the one the runtime
 * derives.
 */
public class MusicInfo implements Serializable {

	private String author;
	private String coverUri;
	private String musicUri;
	private String description;
	private String title;
	private boolean isShow;

	public String getAuthor() {
		return author;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	public String getMusicid() {
		return musicid;
	}

	private String musicid;

	public String getCoverUri() {
		return coverUri;
	}

	public String getMusicUri() {
		return musicUri;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}

}
