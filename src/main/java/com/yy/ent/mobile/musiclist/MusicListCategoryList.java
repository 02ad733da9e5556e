/*
 * Holds a category listing: the categories read from a response and the response's result code,
 * which stays -1 unless set.
 */
package com.yy.ent.mobile.musiclist;

import java.util.ArrayList;
import java.util.List;

public class MusicListCategoryList {
    List<MusicListCategory> MusicListCategoryList = new ArrayList<MusicListCategory>();
    /**
     * -1 means no result code was set; parseCategoryJsonStream also stores -1 when the response
     * has no "result" key.
     */
    private int result = -1;

    public List<MusicListCategory> getMusicListCategoryList() {
        return MusicListCategoryList;
    }

    public void setMusicListCategoryList(
            List<MusicListCategory> musicListCategoryList) {
        MusicListCategoryList = musicListCategoryList;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
