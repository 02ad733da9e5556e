/*
 * Stores one user entry from a userList array as parsed by parseUser. The parser sets every field,
 * using an empty string when its key is missing.
 */
package com.yy.ent.mobile.musiclist;

public final class UserInfo2 {
	private String yyuid;
	private String nick;
	private String avatar;
	private String works;
	
	public final void setYyuid(String yyuid) {
		this.yyuid = yyuid;
	}
	public final void setNick(String nick) {
		this.nick = nick;
	}
	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public final void setWorks(String works) {
		this.works = works;
	}
}
