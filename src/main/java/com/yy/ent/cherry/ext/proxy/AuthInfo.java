/*
 * Holds a proxy's user name and password in public, mutable fields, and leaves subclasses to turn
 * them into a TCP authorisation line or an HTTP header map.
 */
package com.yy.ent.cherry.ext.proxy;

import java.util.Map;

/**
 * Credentials of a proxy and the form in which a carrier wants them sent.
 */
public abstract class AuthInfo {
    public String userName;
    public String passWord;

    public AuthInfo(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }

    /** The authorisation line for a TCP connection through the proxy. */
    public abstract String getTcpProxyAuthInfo();

    /** The headers that authorise an HTTP request through the proxy. */
    public abstract Map<String, String> getHttpProxyAuthInfo();
}
