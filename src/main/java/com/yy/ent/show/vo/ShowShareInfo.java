/*
 * Plain data holder describing one share request: the resource, text, link and image to share,
 * display and silent-share flags, and the target platform. toString renders every field for
 * logging.
 */
package com.yy.ent.show.vo;

import com.yy.android.ShareSDKModel;

public class ShowShareInfo {
    public String resId;                // 分享的资源, 视频Id, 图集Id等
    public String title;
    public String content;
    public String shareUrl;             // 点击链接查看更多跳转链接
    public String imageUrl;             // 回调下来需要分享的图片

    public boolean isShowText;          // 是否显示"查看更多"
    public boolean isSingleCopyUrl;     // 是否单独赋值url字段
    public boolean isSlient;             // 是否静默分享

    /**
     * Starts as null, so a share built without choosing a platform prints "platform=null" in
     * toString.
     */
    public ShareSDKModel.SharePlatform platform = null;

    @Override
    public String toString() {
        return "ShowShareInfo{" +
                "resId=" + resId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isShowText=" + isShowText +
                ", isSingleCopyUrl=" + isSingleCopyUrl +
                ", isSlient=" + isSlient +
                ", platform=" + platform +
                '}';
    }
}
