/*
 * Read-only profile summary with string uid, nick and avatar plus int fan and follow counts; with
 * no setters or constructor, its own code never changes them.
 */
package com.yy.ent.mobile.vo;

public class PersonalWorksUserVo {
    private String uid;
    private String nick;
    private String avatar;
    /**粉丝数*/
    private int fans;
    /**关注数*/
    private int follows;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFans() {
        return fans;
    }

    public int getFollows() {
        return follows;
    }

}
