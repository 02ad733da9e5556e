/*
 * Public-field data holder for one entry of a live list, serializable through
 * java.io.Serializable, with toString as its only behavior. Fields are read and written directly,
 * so callers get no validation; numeric fields default to 0 and the follow flag to false when
 * unset.
 */
package com.yy.ent.mobile.entity.livelist;

import java.io.Serializable;

/**
 * From Live List JSON to Lives List 对应上层 lives
 */
public class Lives implements Serializable {

    public long liveId; // 直播ID
	public long anchorId; // 主播ID
    public String anchorNick; // 主播昵称
    public String anchorAvatar; // 主播头像
    public String coverUri; // 封面图片URI
    public String liveTag; // 直播标签
    public String streamId;  // 直播流信息
	public long channelId; // 直播频道Id
    public int groupType; // 分组类型
    /**
     * An unset status stays 0, which is none of the three listed values.
     */
    public int status;  // 直播状态[1直播  2回放  3预告]
    public long online;  // 在线人数
    public long like;  // 点赞
    public String title; // 直播标题
    public String location; // 地址信息
    public long liveDuration; // 直播时长
    public long actualLiveDuration; // 实际直播时长 上次直播时长和此次直播时长
    public long countdown; // 【预告】开播倒计时
    public boolean isFollow; // 是否关注

    @Override
    public String toString() {
        // String fields print inside single quotes and a null one prints as 'null', so an empty
        // string ('') and a missing value stay distinguishable in logs.
        return "Lives{" +
                "liveId=" + liveId +
                ", anchorId=" + anchorId +
                ", anchorNick='" + anchorNick + '\'' +
                ", anchorAvatar='" + anchorAvatar + '\'' +
                ", coverUri='" + coverUri + '\'' +
                ", liveTag='" + liveTag + '\'' +
                ", streamId='" + streamId + '\'' +
                ", channelId=" + channelId +
                ", groupType=" + groupType +
                ", status=" + status +
                ", online=" + online +
                ", like=" + like +
                ", title='" + title + '\'' +
                ", location='" + location + '\'' +
                ", liveDuration=" + liveDuration +
                ", actualLiveDuration=" + actualLiveDuration +
                ", countdown=" + countdown +
                ", isFollow=" + isFollow +
                '}';
    }
}
