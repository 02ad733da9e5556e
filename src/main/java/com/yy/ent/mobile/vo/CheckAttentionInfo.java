/*
 * Read-only holder of a check time string and an update count; it has no setters or constructor.
 */
package com.yy.ent.mobile.vo;

public class CheckAttentionInfo {

    private String checkTime;
    private int updateCount;

    public String getCheckTime() {
        return checkTime;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}
