/*
 * Serializable holder for one ranking entry, with five String fields and a getter and setter for
 * each.
 */
package com.yy.ent.mobile.model;

import java.io.Serializable;

public class RankInfo implements Serializable{
    private String cvodid;
    /**
     * Kept as a String like the other fields, so callers must parse it before sorting or doing
     * arithmetic on it.
     */
    private String likeCount;
    private String coverUri;
    private String resid;
    private String videoTitle;


    public String getVideoTitle() {
        return videoTitle;
    }
    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }
    public String getResid() {
        return resid;
    }
    public void setResid(String resid) {
        this.resid = resid;
    }
    public String getCoverUri() {
        return coverUri;
    }
    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }
    public String getCvodid() {
        return cvodid;
    }
    public void setCvodid(String cvodid) {
        this.cvodid = cvodid;
    }
    public String getLikeCount() {
        return likeCount;
    }
    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }



}
