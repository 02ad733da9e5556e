/*
 * A serializable playback descriptor, built either directly or by converting a VideoInfo. The
 * converters accept mixed CacheEventListener lists: VideoInfo entries are translated,
 * PlayVideoInfo entries pass through unchanged, and other types are dropped.
 */
package com.yy.ent.mobile.ui.video;

import com.yy.ent.cherry.util.BlankUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayVideoInfo implements CacheEventListener, Serializable{
    public static final String VALUE_VIDEOTYPE_LOCAL_MP4 = "2";
    public static final String VALUE_VIDEOTYPE_LOCAL = "3";
    public static final String VALUE_VIDEOTYPE_LOCAL_TRANSCODED = "4";
    public static final String VALUE_VIDEOTYPE_YY = "1";

    public static final int FROM_ON_LINE = 0;
    public static final int FROM_SHOOT = 1;

    public long resId;//资源id

    public String ownername = "";//主播昵称://歌曲作者

    public long ownerId;//主播uid

    public String resdesc = "";//资源描述：//歌词，视频时，存储视频描述
    public String resurl = ""; //视频或歌曲地址

    public String songname = "";//专辑名，歌曲名称
    public String videoUrl = "";
    public String snapshoturl = "";//主播头像url、歌曲封面、视频快照
    public String videoOneWord = "";//主播精彩一句

    public String tagId = "";//一级分类
    public String videoId = "";//视频id

    public int state;

    public float ratio = 0.75f; //宽高比

    public int from = FROM_ON_LINE;

    public boolean isAlbum = false;

    public String videoType = VALUE_VIDEOTYPE_YY;

    /**
     * The result is marked FROM_SHOOT with resId 0. A blank resurl falls back to url, and a blank
     * name becomes the owner name plus ":分享". Only the first comma-separated snapshot address is
     * kept, so "a.jpg,b.jpg" gives "a.jpg".
     */
    public static PlayVideoInfo toPlayVideoInfo(VideoInfo info) {
        PlayVideoInfo pinfo = new PlayVideoInfo();
        pinfo.resId = 0;
        pinfo.from = FROM_SHOOT;
        pinfo.ownerId = info.ownerId;
        pinfo.ownername = info.ownername;
        pinfo.videoId = info.videoId;
        pinfo.resurl = BlankUtil.isBlank(info.resurl) ? info.url : info.resurl;
        pinfo.videoUrl = info.url;
        pinfo.songname = BlankUtil.isBlank(info.name) ? pinfo.ownername + ":分享" : info.name;
        pinfo.resdesc = info.describe;
        pinfo.state = info.state;
        pinfo.videoOneWord = info.title;
        pinfo.snapshoturl = BlankUtil.isBlank(info.snapshotaddr) ? "" : info.snapshotaddr.split(",")[0];
        // The aspect ratio from VideoInfo replaces the 0.75 default.
        pinfo.ratio = (float) info.getAspectRatio();
        pinfo.videoType = info.videoType;
        return pinfo;
    }

    /**
     * A PlayVideoInfo comes back as the same instance, not a copy. Any other type returns null,
     * and so does null input, since instanceof is false for null.
     */
    public static PlayVideoInfo toPlayVideoInfo(CacheEventListener listener) {
        if (listener instanceof VideoInfo) {
            return toPlayVideoInfo((VideoInfo) listener);
        } else if (listener instanceof PlayVideoInfo) {
            return (PlayVideoInfo) listener;
        } else {
            return null;
        }
    }

    /**
     * The list must be non-null. Entries whose conversion is blank per BlankUtil.isBlank are
     * skipped, so the result can be shorter than the input, and order is kept.
     */
    public static ArrayList<PlayVideoInfo> praseListToPlayVideoInfo(List<CacheEventListener> list){

        ArrayList<PlayVideoInfo> playlist = new ArrayList<PlayVideoInfo>();
        for(CacheEventListener cll : list){
            PlayVideoInfo info = PlayVideoInfo.toPlayVideoInfo(cll);
            if(BlankUtil.isBlank(info)){
                continue;
            }

            playlist.add(info);
        };

        return playlist;
    }

}
