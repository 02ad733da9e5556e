/*
 * ORMLite entity for tb_MessageInfo in which every annotated field is stored as a String column.
 * The class offers getters only, so values arrive by something filling the fields directly, such
 * as ORMLite when it reads rows.
 */
package com.yy.ent.mobile.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 系统/评论消息，最新一批保存在 tb_MessageInfo
 */
@DatabaseTable(tableName = "tb_MessageInfo")
public class MessageInfo {

	/**
	 * With id = true the key is the supplied string rather than a generated one, so two messages
	 * carrying the same id map to one row.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String from_uid;
	@DatabaseField
	private String from_nick;
	@DatabaseField
	private String from_avatar;
	@DatabaseField
	private String to_uid;
	@DatabaseField
	private String type;
	@DatabaseField
	private String create_time;
	@DatabaseField
	private String extra;
	/**
	 * is_read is kept as a String rather than a boolean, so read checks compare text.
	 */
	@DatabaseField
	private String is_read;
	@DatabaseField
	private String video_id;
	@DatabaseField
	private String video_name;
	@DatabaseField
	private String cvodid;
	@DatabaseField
	private String comment_id;
	@DatabaseField
	private String cover_uri;

	public String getId() {
		return id;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public String getFrom_nick() {
		return from_nick;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getType() {
		return type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getExtra() {
		return extra;
	}

	public String getIs_read() {
		return is_read;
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
