/*
 * Read-only music record in which every field is a String, use_count included, so numeric use has
 * to parse it first.
 */
package com.yy.ent.mobile.entity;

/**
 * 发现页中的一首音乐
 */
public class MusicEntity {

	private String musicid;
	private String title;
	private String cover_uri;
	private String use_count;

	public String getMusicid() {
		return musicid;
	}

	public String getTitle() {
		return title;
	}

	public String getCover_uri() {
		return cover_uri;
	}

	public String getUse_count() {
		return use_count;
	}
}
