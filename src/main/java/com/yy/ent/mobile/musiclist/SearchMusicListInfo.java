/*
 * Plain holder for one song found by a search, with a getter and setter for each field. Every
 * value, use_count and cdate included, is kept as the string read from the JSON, and each field
 * stays null until it is set.
 */
package com.yy.ent.mobile.musiclist;

public class SearchMusicListInfo {
    /**
     * use_count is text, not a number: readMusicListInfo stores a JSON number such as 12 as "12"
     * and an absent value as "".
     */
    private String use_count;
    private String author;
    private String title;
    private String lyric;
    private String musicid;
    private String description;
    /**
     * The field names follow the snake_case JSON keys (cover_uri, music_uri) that
     * readMusicListInfo reads, not the camelCase keys that readResult reads.
     */
    private String cover_uri;
    private String music_uri;
    private String cdate;
    private String cvodid;

    public String getUse_count() {
        return use_count;
    }

    public void setUse_count(String use_count) {
        this.use_count = use_count;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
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

    public String getMusic_uri() {
        return music_uri;
    }

    public void setMusic_uri(String music_uri) {
        this.music_uri = music_uri;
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
}
