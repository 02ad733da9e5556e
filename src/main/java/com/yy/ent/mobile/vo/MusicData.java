/*
 * Holds one background MusicInfo and a list of recommended ones, both exposed by getters only.
 */
package com.yy.ent.mobile.vo;

import java.util.List;

public class MusicData {

    private MusicInfo background;
    private List<MusicInfo> recommend;

    public MusicInfo getBackground() {
        return background;
    }

    public List<MusicInfo> getRecommend() {
        return recommend;
    }

}
