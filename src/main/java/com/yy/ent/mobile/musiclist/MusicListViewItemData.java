/*
 * Mutable list row whose String fields start as empty strings rather than null, though a setter
 * given null stores null. The cover bitmap is the one field that starts null.
 */
package com.yy.ent.mobile.musiclist;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 音乐列表中的一行：歌名、歌手、播放和封面地址、首个使用者
 */
public class MusicListViewItemData {
    private String musicid = "";
    private String song_name = "";
    private String singer = "";
    private String songUrl = "";
    private String songIconUrl = "";
    /**
     * Set separately from songIconUrl. Nothing here loads it from the URL, so it stays null until
     * a caller supplies a bitmap.
     */
    private Bitmap songIconBitmap;
    private String userid = "";
    private String nick = "";

    /**
     * 清空为一个空行
     */
    public void Initialize(Context context) {
        // Initialize ignores its context and resets every field to the values a new object starts
        // with, so a reused row shows nothing from its previous song.
        musicid = "";
        song_name = "";
        singer = "";
        songUrl = "";
        songIconUrl = "";
        songIconBitmap = null;
        userid = "";
        nick = "";
    }

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongIconUrl() {
        return songIconUrl;
    }

    public void setSongIconUrl(String songIconUrl) {
        this.songIconUrl = songIconUrl;
    }

    public Bitmap getSongIconBitmap() {
        return songIconBitmap;
    }

    public void setSongIconBitmap(Bitmap songIconBitmap) {
        this.songIconBitmap = songIconBitmap;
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
