/*
 * Carries a login request made by account and password. It also holds a token string, a context
 * string and an int type, each readable and writable through a getter and setter.
 */
package com.yy.ent.signalsdk.base;

import com.yy.ent.cherry.ioc.inject.Exclude;

@Exclude
public class LoginReq extends SignalBase {
    /**
     * Preset to 1. setReqType can overwrite it.
     */
    private int reqType = 0x0001;
    private String context;
    /**
     * No check is made on account or passwd, so null or empty values are stored as given.
     */
    private String account;
    private String passwd;
    private String ycToken;
    /**
     * Separate from reqType. It defaults to 0 when never set.
     */
    private int type;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getYcToken() {
        return ycToken;
    }

    public void setYcToken(String ycToken) {
        this.ycToken = ycToken;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
