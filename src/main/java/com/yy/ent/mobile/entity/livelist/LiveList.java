/*
 * Holder whose fields are public and mutable, so the two getters are just another way to read
 * lives and isMore. videoCount is a primitive and reads 0 if never set.
 */
package com.yy.ent.mobile.entity.livelist;

import com.yy.ent.mobile.vo.PersonalWorksUserVo;
import com.yy.ent.mobile.vo.VideoVo;

import java.util.List;

/**
 * From Live List JSON：直播列表，以及个人主页的用户、直播和视频作品
 */
public class LiveList {
    public List<Lives> lives; // 直播
    public boolean isMore; // 是否还有下一页
    public PersonalWorksUserVo user; // 主页用户
    public List<VideoVo> videoList; // 视频作品
    public int videoCount; // 已发布视频数量

    public List<Lives> getLives() {
        return lives;
    }

    public boolean isMore() {
        return isMore;
    }
}
