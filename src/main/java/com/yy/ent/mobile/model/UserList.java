/*
 * User record with String fields. Only nick and avatar can change through setters; uid and works
 * are read-only here.
 */
package com.yy.ent.mobile.model;

/**
 * 搜索结果或个人资料中的一个用户
 */
public class UserList {

	private String uid;
	private String nick;
	private String avatar;
	private String works; // 作品数

	public String getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getWorks() {
		return works;
	}
}
