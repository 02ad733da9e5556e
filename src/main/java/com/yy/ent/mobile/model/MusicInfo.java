/*
 * Read-only search result holding two lists, each null until filled. The getters return the lists
 * themselves.
 */
package com.yy.ent.mobile.model;

import java.util.List;

/**
 * 搜索结果：匹配的用户和音乐
 */
public class MusicInfo {

	private List<UserList> userList;
	private List<MusicList> musicList;

	public List<UserList> getUserList() {
		return userList;
	}

	public List<MusicList> getMusicList() {
		return musicList;
	}
}
