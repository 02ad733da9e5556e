/*
 * Mutable record of one profile video: String fields plus a boolean flag, all with getters and
 * setters and no other logic.
 */
package com.yy.ent.mobile.model;

/**
 * 个人主页的一个视频作品
 */
public class WorksInfo {

	private String resid;
	private String cvodid;
	private String title;
	private String music; // 音乐名
	private String cover_uri;
	private String video_uri;
	/**
	 * status is a free-form String, and no values are checked here.
	 */
	private String status;
	/**
	 * flag is a primitive boolean, so it is false until setFlag is called; nothing else here
	 * writes it.
	 */
	private boolean flag;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String getCover_uri() {
		return cover_uri;
	}

	public void setCover_uri(String cover_uri) {
		this.cover_uri = cover_uri;
	}

	public String getVideo_uri() {
		return video_uri;
	}

	public void setVideo_uri(String video_uri) {
		this.video_uri = video_uri;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
