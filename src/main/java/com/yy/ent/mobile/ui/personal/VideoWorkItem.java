/*
 * A VideoItem ranked 1, so the comparators place it after LivesItem entries, which have rank 0.
 */
package com.yy.ent.mobile.ui.personal;

import com.yy.ent.mobile.vo.VideoVo;

public final class VideoWorkItem extends VideoItem {
    public VideoWorkItem(VideoVo video) {
        super(video);
    }

    @Override
    public final int getSortOrder() {
        return 1;
    }
}
