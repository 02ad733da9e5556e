/*
 * Mutable search user with String fields, all with getters and setters. Its id field is yyuid,
 * while UserList names its id uid, so code moving data between the two must map that name.
 */
package com.yy.ent.mobile.musiclist;

/**
 * 搜索到的一个用户
 */
public class SearchUserListInfo {
    private String yyuid;
    private String nick;
    private String avatar;
    private String works;

    public String getYyuid() {
        return yyuid;
    }

    public void setYyuid(String yyuid) {
        this.yyuid = yyuid;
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

    public void setWorks(String works) {
        this.works = works;
    }
}
