/*
 * Mutable holder for one music entry, with a getter and setter for each field. Every field is a
 * String, counts and the date included, so callers must parse any numeric or date value
 * themselves.
 */
package com.yy.ent.mobile.model;

public class MusicList {
    /**
     * Stored as text rather than a number; nothing here checks that it holds digits.
     */
    private String videoCount;
    private String musicid;
    private String description;
    /**
     * Fields with underscores keep them in their accessor names, as in getCover_uri, getMusic_uri
     * and getUse_count.
     */
    private String cover_uri;
    private String cdate;
    private String cvodid;
    private String music_uri;
    private String lyric;
    private String author;
    private String use_count;

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover_uri() {
        return cover_uri;
    }

    public void setCover_uri(String cover_uri) {
        this.cover_uri = cover_uri;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getCvodid() {
        return cvodid;
    }

    public void setCvodid(String cvodid) {
        this.cvodid = cvodid;
    }

    public String getMusic_uri() {
        return music_uri;
    }

    public void setMusic_uri(String music_uri) {
        this.music_uri = music_uri;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUse_count() {
        return use_count;
    }

    public void setUse_count(String use_count) {
        this.use_count = use_count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Declared after its accessors but otherwise like the other fields: a String that stays null
     * until setTitle is called.
     */
    private String title;

}
