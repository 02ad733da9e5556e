/*
 * Public-field data holder for one entry of a live list's reviews, close to Lives but with the tag
 * held as an array and no follow flag or actual-duration field. toString is its only behavior, and
 * unlike Lives it does not implement Serializable.
 */
package com.yy.ent.mobile.entity.livelist;

import java.util.Arrays;

/**
 * From Live List JSON to Reviews List 对应上层 reviews
 */
public class Reviews {

    public long liveId; // 直播ID
    public long anchorId; // 主播ID
    public String anchorNick; // 主播昵称
    public String anchorAvatar; // 主播头像
    public String coverUri; // 封面图片URI
    /**
     * Held as an array here, where Lives keeps a single String, so copying tags between the two
     * types needs a conversion.
     */
    public String[] liveTag; // 直播标签
    public String streamId;  // 直播流信息
    public long channelId; // 直播频道Id
    public int groupType; // 分组类型
    public int status;  // 直播状态[1直播  2回放  3预告]
    public long online;  // 在线人数
    public long like;  // 点赞
    public String title; // 直播标题
    public String location; // 地址信息
    public long liveDuration; // 直播时长
    public long countdown; // 开播倒计时

    @Override
    public String toString() {
        // Arrays.toString prints the tags as [a, b] and a null array as null without quotes, while
        // the other strings are single-quoted.
        return "Lives{" +
                "liveId=" + liveId +
                ", anchorId=" + anchorId +
                ", anchorNick='" + anchorNick + '\'' +
                ", anchorAvatar='" + anchorAvatar + '\'' +
                ", coverUri='" + coverUri + '\'' +
                ", liveTag=" + Arrays.toString(liveTag) +
                ", streamId='" + streamId + '\'' +
                ", channelId=" + channelId +
                ", groupType=" + groupType +
                ", status=" + status +
                ", online=" + online +
                ", like=" + like +
                ", title='" + title + '\'' +
                ", location='" + location + '\'' +
                ", liveDuration=" + liveDuration +
                ", countdown=" + countdown +
                '}';
    }
}
