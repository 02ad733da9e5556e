/*
 * Holds one media file's metadata: times, duration, status, snapshot, ids, bitrate, dpi string,
 * media type, size, filename and cvodid, read only through getters.
 */
package com.yy.ent.mobile.vo;

import java.io.Serializable;

/**
 * No setters exist, so fields stay null or zero unless filled by direct field access. The runtime
 * derives serialVersionUID, since none is declared.
 */
public class VideoInfo implements Serializable {
	private long createtime;
	private int duration;
	private int status;
	private String snapshot;
	private long appid;
	private long bitrate;
	private String dpi;
	private long modify_time;
	private String mediatype;
	private long size;
	private String filename;
	private String cvodid;
	private String likeAuthor;

	public long getCreatetime() {
		return createtime;
	}

	public int getDuration() {
		return duration;
	}

	public int getStatus() {
		return status;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public String getFilename() {
		return filename;
	}

	public long getBitrate() {
		return bitrate;
	}

	public long getAppid() {
		return appid;
	}

	public String getDpi() {
		return dpi;
	}

	public long getModify_time() {
		return modify_time;
	}

	public String getMediatype() {
		return mediatype;
	}

	public long getSize() {
		return size;
	}

	public String getCvodid() {
		return cvodid;
	}

	public String getLikeAuthor() {
		return likeAuthor;
	}

}
