/*
 * Plain mutable holder for a discovery-feed request and its reply: version strings, a request
 * number, the last video and music ids from the previous page, a reset flag and the result list.
 * All of it is read and written through the getters and setters below, with no checks or defaults.
 */
package com.yy.ent.mobile.entity;

import java.util.List;

/**
 * 文件说明：发现查询实体
 */
public class DiscoverQueryEntity {

    private String videoVer; // 推荐的视频版本
    private String musicVer; // 推荐的音乐版本
    private String versionTime; // 推荐的视音频版本生成时间
    private String reqNo; // 请求序列号
    private String lastResid; // 上次请求最后一个视频ResId
    private String lastMusicid; // 上次请求最后一个音频MusicId
    /**
     * Defaults to false, so unless a caller sets it the holder reads as a load-more request rather
     * than a reset.
     */
    private boolean isReset; // 服务器更换推荐版本。如果为true，重置数据，否则加载更多。客户端缓存版本号。
    /**
     * Null until set; the getter returns the same list reference that was stored, so changes made
     * through it show here.
     */
    private List<DiscoverResultEntity> result; // 结果

    public String getVideoVer() {
        return videoVer;
    }

    public void setVideoVer(String videoVer) {
        this.videoVer = videoVer;
    }

    public String getMusicVer() {
        return musicVer;
    }

    public void setMusicVer(String musicVer) {
        this.musicVer = musicVer;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }

    public String getReqNo() {
        return reqNo;
    }

    public void setReqNo(String reqNo) {
        this.reqNo = reqNo;
    }

    public String getLastResid() {
        return lastResid;
    }

    public void setLastResid(String lastResid) {
        this.lastResid = lastResid;
    }

    public String getLastMusicid() {
        return lastMusicid;
    }

    public void setLastMusicid(String lastMusicid) {
        this.lastMusicid = lastMusicid;
    }

    public boolean isReset() {
        return isReset;
    }

    public void setIsReset(boolean isReset) {
        this.isReset = isReset;
    }

    public List<DiscoverResultEntity> getResult() {
        return result;
    }

    public void setResult(List<DiscoverResultEntity> result) {
        this.result = result;
    }

}
