/*
 * Holds one message record: sender and receiver ids, sender nick and avatar, type, time, extra
 * text, read mark, and the related video, comment and cover, all as strings with getters only.
 */
package com.yy.ent.mobile.vo;

public class MessageInfo {
	private String id;
	private String from_uid;
	private String from_nick;
	private String from_avatar;
	private String to_uid;
	private String type;
	private String create_time;
	private String extra;
	/**
	 * is_read and type stay strings; no conversion to a boolean or enum happens here, so callers
	 * compare the text.
	 */
	private String is_read;
	private String video_id;
	private String video_name;
	private String cvodid;
	private String comment_id;
	private String cover_uri;

	public String getExtra() {
		return extra;
	}

	public String getId() {
		return id;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getFrom_nick() {
		return from_nick;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getType() {
		return type;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public String getVideo_id() {
		return video_id;
	}

	public String getVideo_name() {
		return video_name;
	}

	public String getCvodid() {
		return cvodid;
	}

	public String getComment_id() {
		return comment_id;
	}

	public String getCover_uri() {
		return cover_uri;
	}

}
