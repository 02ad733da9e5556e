/*
 * Holds one comment: its id, resid, text, author id, nick and avatar, creation time, and the
 * replied-to id, nick and author id, all strings with getters only.
 */
package com.yy.ent.mobile.vo;

public class CommentInfo {
	private String id;
	private String resid;
	private String content;
	private String author_id;
	private String author_nick;
	private String author_avatar;
	/**
	 * create_time is kept as raw text; nothing here parses it into a date.
	 */
	private String create_time;
	private String reply_id;
	private String reply_author_nick;
	private String reply_author_id;

	public String getReply_author_id() {
		return reply_author_id;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getResid() {
		return resid;
	}

	public String getReply_id() {
		return reply_id;
	}

	public String getReply_author_nick() {
		return reply_author_nick;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getAuthor_id() {
		return author_id;
	}

	public String getAuthor_nick() {
		return author_nick;
	}

	public String getAuthor_avatar() {
		return author_avatar;
	}

}
