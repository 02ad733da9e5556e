/*
 * Mutable holder for a same-song video list query: the song id and version, video ids bounding and
 * marking the client's current local list, more ids from the first page, a reset flag and the
 * resulting videos. Getters and setters store and return values as given, with no validation, so
 * every field stays null (or false) until set.
 */
package com.yy.ent.mobile.entity;

import com.yy.ent.mobile.vo.VideoVo;

import java.util.List;

/**
 * 文件说明：同曲视频列表查询实体
 */
public class SameVideoEntity {

    private String musicid; // 音乐id
    private String musicVer; // 音乐版本
    /**
     * Ids are kept as strings, so largest and smallest here follow whatever ordering the code that
     * fills or compares them applies; nothing in this class checks that resid1 is not below
     * resid2.
     */
    private String resid1; // 当前最大临界本地Video ResId。
    private String resid2; // 当前最小临界本地Video ResId。
    private String resid3; // 当前被选中Video ResId。
    private String residFirst1; // 视频列表第一页最大临界Video ResId。
    private String residFirst2; // 视频列表第一页最小临界Video ResId。
    private String residFirst3; // 服务端视频列表第一页
    private boolean isReset; // 服务器更换直播列表版本。如果为true，重置数据，否则增量上传。
    /**
     * Null until setResult is called; the list reference is stored and returned as is.
     */
    private List<VideoVo> result; // 结果

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getMusicVer() {
        return musicVer;
    }

    public void setMusicVer(String musicVer) {
        this.musicVer = musicVer;
    }

    public boolean isReset() {
        return isReset;
    }

    public void setIsReset(boolean isReset) {
        this.isReset = isReset;
    }

    public String getResid1() {
        return resid1;
    }

    public void setResid1(String resid1) {
        this.resid1 = resid1;
    }

    public String getResid2() {
        return resid2;
    }

    public void setResid2(String resid2) {
        this.resid2 = resid2;
    }

    public String getResid3() {
        return resid3;
    }

    public void setResid3(String resid3) {
        this.resid3 = resid3;
    }

    public String getResidFirst1() {
        return residFirst1;
    }

    public void setResidFirst1(String residFirst1) {
        this.residFirst1 = residFirst1;
    }

    public String getResidFirst2() {
        return residFirst2;
    }

    public void setResidFirst2(String residFirst2) {
        this.residFirst2 = residFirst2;
    }

    public String getResidFirst3() {
        return residFirst3;
    }

    public void setResidFirst3(String residFirst3) {
        this.residFirst3 = residFirst3;
    }

    public List<VideoVo> getResult() {
        return result;
    }

    public void setResult(List<VideoVo> result) {
        this.result = result;
    }
}
