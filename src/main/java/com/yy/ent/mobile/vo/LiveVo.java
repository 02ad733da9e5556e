/*
 * Read-only holder of an int uid and sid and two token strings, token and xltoken; there are no
 * setters.
 */
package com.yy.ent.mobile.vo;

public class LiveVo {

    private int uid;
    private String xltoken;
    private int sid;
    private String token;

    public int getUid() {
        return uid;
    }

    public int getSid() {
        return sid;
    }

    public String getToken() {
        return token;
    }

    public String getXltoken() {
        return xltoken;
    }
}
