/*
 * Holds anchor identity plus live-room values such as duration, online count, likes, countdown and
 * status, all read-only except anchorNick.
 */
package com.yy.ent.mobile.vo;

public class EnterLiveVoData {

    private long anchorUid;
    private String anchorAvatar;
    private String anchorNick;
    private int liveDuration;
    private long online;
    private long like;
    private long countdown;
    private int status;

    public long getAnchorUid() {
        return anchorUid;
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    public int getLiveDuration() {
        return liveDuration;
    }

    public long getOnline() {
        return online;
    }

    public long getLike() {
        return like;
    }

    public long getCountdown() {
        return countdown;
    }

    public int getStatus() {
        return status;
    }

    public String getAnchorNick() {
        return anchorNick;
    }

    /**
     * anchorNick is the only field this class lets callers change; every other field keeps its
     * initial value.
     */
    public void setAnchorNick(String anchorNick) {
        this.anchorNick = anchorNick;
    }
}
