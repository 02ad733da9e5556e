/*
 * Mutable category pair of a String id and a title, set through setters. MusicListItemListener
 * passes a list of these as the categories of a hot reply.
 */
package com.yy.ent.mobile.musiclist;

/**
 * 音乐分类：分类id和标题
 */
public class MusicListCategory {
    private String catid;
    private String title;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
