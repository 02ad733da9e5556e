/*
 * Mutable ORMLite entity for tb_VideoInfo. Every column has a getter and a setter, and
 * Serializable lets the whole record travel as one object.
 */
package com.yy.ent.mobile.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 本地保存的已发布/草稿视频，保存在 tb_VideoInfo
 */
@DatabaseTable(tableName = "tb_VideoInfo")
public class VideoInfo implements Serializable {

	/**
	 * id = true makes id a primary key chosen by the caller, not generated, so set it with setId
	 * before saving. Left at the long default of 0, every unset video would share one key.
	 */
	@DatabaseField(id = true)
	private long id;
	/**
	 * uid is a String here while UserInfo keeps uid as a long, so matching the two needs a
	 * conversion.
	 */
	@DatabaseField
	private String uid;
	@DatabaseField
	private String resid;
	@DatabaseField
	private String cvodid;
	@DatabaseField
	private String videoPath;
	@DatabaseField
	private String videoTitle;
	@DatabaseField
	private String musicName;
	@DatabaseField
	private String musicId;
	@DatabaseField
	private String coverUri;
	@DatabaseField
	private String zoneHost;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public String getCvodid() {
		return cvodid;
	}

	public void setCvodid(String cvodid) {
		this.cvodid = cvodid;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getCoverUri() {
		return coverUri;
	}

	public void setCoverUri(String coverUri) {
		this.coverUri = coverUri;
	}

	public String getZoneHost() {
		return zoneHost;
	}

	public void setZoneHost(String zoneHost) {
		this.zoneHost = zoneHost;
	}
}
