/*
 * The song list starts empty rather than null, so MusicListItemListener can use a fresh instance
 * as an empty result. setRecommendMusicList can replace the list, null included.
 */
package com.yy.ent.mobile.musiclist;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表解析结果；result 为 -1 表示没有读到结果码
 */
public class ReqRecommendMusicList {
    private int result = -1;
    private List<RecommendMusicInfo> recommendMusicList = new ArrayList<RecommendMusicInfo>();

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<RecommendMusicInfo> getRecommendMusicList() {
        return recommendMusicList;
    }

    public void setRecommendMusicList(List<RecommendMusicInfo> recommendMusicList) {
        this.recommendMusicList = recommendMusicList;
    }
}
