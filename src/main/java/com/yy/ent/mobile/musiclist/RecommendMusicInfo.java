/*
 * Mutable song record filled through setters. MusicListItemListener reads musicid, title, author,
 * musicUri, coverUri, userid and nick from it to build list rows.
 */
package com.yy.ent.mobile.musiclist;

/**
 * 一首推荐/分类歌曲；userid 和 nick 来自 firstUser（首个使用者）
 */
public class RecommendMusicInfo {
    /**
     * All fields are Strings that start null, and MusicListItemListener copies nulls into list
     * rows unchanged, replacing the rows' empty-string defaults.
     */
    private String musicid;
    private String title;
    private String author;
    private String description;
    /**
     * musicUri and coverUri become songUrl and songIconUrl of a list row.
     */
    private String musicUri;
    private String coverUri;
    private String useCount;
    private String userid;
    private String nick;

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMusicUri() {
        return musicUri;
    }

    public void setMusicUri(String musicUri) {
        this.musicUri = musicUri;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
