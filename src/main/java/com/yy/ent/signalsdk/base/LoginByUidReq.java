/*
 * Carries a login request made by numeric user id. It holds a token string and a context string,
 * and each field has a getter and setter.
 */
package com.yy.ent.signalsdk.base;

import com.yy.ent.cherry.ioc.inject.Exclude;

@Exclude
public class LoginByUidReq extends SignalBase {
    /**
     * Unlike the other request classes here, this one has no preset value, so it stays 0 until
     * setReqType is called.
     */
    private int reqType;
    private String context;
    private long uid;
    private String ycToken;

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getYcToken() {
        return ycToken;
    }

    public void setYcToken(String ycToken) {
        this.ycToken = ycToken;
    }

}
