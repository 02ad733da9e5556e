/*
 * Category with a song list. catid and title are set through setters, while result is created with
 * the object and has no setter, so songs are added to the list that getResult returns.
 */
package com.yy.ent.mobile.musiclist;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类和它的歌曲；解析器向 result 追加歌曲，所以它一开始就不为空
 */
public class MusicListCategoryInfo {
    private String catid;
    private String title;
    private List<RecommendMusicInfo> result = new ArrayList<RecommendMusicInfo>();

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

    public List<RecommendMusicInfo> getResult() {
        return result;
    }
}
