/*
 * Read-only page of VideoVo results with videoVer and versionTime, a lastResid, an isReset flag
 * and typeData; there are no setters.
 */
package com.yy.ent.mobile.vo;

import java.util.List;

public class VideoVoData {

    private List<VideoVo> result;
    private int videoVer;
    private long lastResid;
    private long versionTime;
    private boolean isReset;
    private int typeData;

    /**
     * Returns the stored list itself, so edits through it change this object.
     */
    public List<VideoVo> getResult() {
        return result;
    }

    public int getVideoVer() {
        return videoVer;
    }

    public long getVersionTime() {
        return versionTime;
    }

    public long getLastResid() {
        return lastResid;
    }

    public boolean isReset() {
        return isReset;
    }

	public int getTypeData() {
		return typeData;
	}
 
}
