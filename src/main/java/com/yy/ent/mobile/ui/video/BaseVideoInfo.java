/*
 * Plain data holder for one media item: ids, url, cover address (snapshotaddr), sha1, MIME type
 * and idType, which tells video from image; toString prints every field for logging.
 */
package com.yy.ent.mobile.ui.video;

public class BaseVideoInfo {
    /**
     * Values meant for idType; the field itself defaults to 0, which matches neither.
     */
    public static final int   UPLOAD_IDTYPE_VIDEO = 1;
    public static final int   UPLOAD_IDTYPE_IMAGE = 2;

    public String videoId;
    public String url;
    public String cvodid;
    public String snapshotaddr; //封面地址
    public String sha1;
    public String contentType = "video/mp4"; //内容类型
    public int idType; //类型，用于区分视频和图片


    @Override
    public String toString() {
        return "BaseVideoInfo{" +
                "videoId='" + videoId + '\'' +
                ", url='" + url + '\'' +
                ", cvodid='" + cvodid + '\'' +
                ", snapshotaddr='" + snapshotaddr + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", contentType='" + contentType + '\'' +
                ", idType=" + idType +
                '}';
    }
}
