/*
 * Read-only holder of a long yyUid with context, imei and ms1 strings; none of them has a setter.
 */
package com.yy.ent.mobile.vo;

public class UdbInfo {

    private long yyUid;
    private String context;
    private String imei;
    private String ms1;

    public long getYyUid() {
        return yyUid;
    }

    public String getContext() {
        return context;
    }

    public String getImei() {
        return imei;
    }

    public String getMs1() {
        return ms1;
    }
}
