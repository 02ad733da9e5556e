/*
 * User summary with like and video counts, identity strings and an attention flag; only the
 * attention flag can change after creation.
 */
package com.yy.ent.mobile.vo;

public class UserVo {

    private long likeCount;
    private long videoCount;

    private String uid;
    private String nick;
    private String avatar;
    private boolean isAttention;

    public long getVideoCount() {
        return videoCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isAttention() {
        return isAttention;
    }

    /**
     * The sole mutator, letting callers flip the attention flag in place.
     */
    public void setAttention(boolean attention) {
        this.isAttention = attention;
    }
}
