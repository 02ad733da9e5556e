/*
 * Mutable holder for one discovery query result, with plain getters and setters and no validation.
 * Most fields are strings, isReset is a boolean, and result holds the list of DisvcoverQueryInfo
 * items.
 */
package com.yy.ent.mobile.model;

import java.util.List;

public class DisvcoverInfo {
    /**
     * The three resid fields and the three residFirst fields below are independent values, each
     * with its own getter and setter; none is derived from another.
     */
    private String resid1;
    private String resid2;
    private String resid3;
    private String residFirst1;
    private String residFirst2;
    private String residFirst3;
    private String videoVer;
    private String musicVer;
    private String lastResid;
    private String lastMusicid;
    private String reqNo;
    /**
     * A primitive boolean, so it reads false until setIsReset is called.
     */
    private boolean isReset;
    /**
     * Holds whatever list is passed to setResult and returns that same reference from getResult;
     * it stays null until set.
     */
    private List<DisvcoverQueryInfo> result;
    private String versionTime;

    public String getResid3() {
        return resid3;
    }

    public void setResid3(String resid3) {
        this.resid3 = resid3;
    }

    /**
     * Returns the same field as getIsReset below; setIsReset is the only setter for it.
     */
    public boolean isReset() {
        return isReset;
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

    public String getReqNo() {
        return reqNo;
    }

    public void setReqNo(String reqNo) {
        this.reqNo = reqNo;
    }

    /**
     * Duplicate accessor for isReset, giving the field a get-prefixed getter next to isReset().
     */
    public boolean getIsReset() {
        return isReset;
    }

    public void setIsReset(boolean isReset) {
        this.isReset = isReset;
    }

    public List<DisvcoverQueryInfo> getResult() {
        return result;
    }

    public void setResult(List<DisvcoverQueryInfo> result) {
        this.result = result;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }
}
