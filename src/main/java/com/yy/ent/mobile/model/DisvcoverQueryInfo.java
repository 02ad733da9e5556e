/*
 * Read-only discovery group pairing a type string with a list of nested items. Neither class has
 * setters. Every item field is a String, counts included, so counts must be parsed before any
 * arithmetic.
 */
package com.yy.ent.mobile.model;

import java.util.List;

/**
 * 发现页的一组数据：type 为 "video" 或 "music"
 */
public class DisvcoverQueryInfo {

    private String type;
    /**
     * Stays null unless filled, so check it for null before iterating.
     */
    private List<DisvcoverQueryResultInfo> datas;

    public String getType() {
        return type;
    }

    public List<DisvcoverQueryResultInfo> getDatas() {
        return datas;
    }

    /**
     * 组内的一个视频或音乐
     */
    public static class DisvcoverQueryResultInfo {
        private String id;
        private String cvodid;
        private String coverUri;
        private String musicTitle;
        private String likeCount;
        private String videoCount;

        public String getId() {
            return id;
        }

        public String getCvodid() {
            return cvodid;
        }

        public String getCoverUri() {
            return coverUri;
        }

        public String getMusicTitle() {
            return musicTitle;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public String getVideoCount() {
            return videoCount;
        }
    }
}
