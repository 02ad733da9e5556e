/*
 * Read-only holder of live preparation values: live and channel ids, a group type, cover and share
 * URIs, a list of Integer durations and a liveCheck flag.
 */
package com.yy.ent.mobile.vo;

import java.util.List;

public class LivePrepareDataVo {

    private long liveId;
    private long channelId;
    private int groupType;
    private String coverUri;
    private String shareUrl;
    private List<Integer> liveDurationList;
    private boolean liveCheck;

    public long getLiveId() {
        return liveId;
    }

    public long getChannelId() {
        return channelId;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Returns the stored list reference rather than a copy, so edits through it show up here.
     */
    public List<Integer> getLiveDurationList() {
        return liveDurationList;
    }

    public boolean isLiveCheck() {
        return liveCheck;
    }
}
