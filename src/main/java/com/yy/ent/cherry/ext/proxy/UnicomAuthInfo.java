/*
 * Builds a Basic credential once, as "Basic " followed by unwrapped Base64 of "username:password".
 * It exposes this value as a one-entry header map keyed "Authorization" or as a formatted
 * proxy-authorization header line.
 */
package com.yy.ent.cherry.ext.proxy;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class UnicomAuthInfo extends AuthInfo {
	private static final String HTTP_AUTH_KEY = "Authorization";
	private static final String AUTH_VALUE = "Basic %s";

	private String mAuthValue = "";
	private static final String TCP_AUTH = "Proxy-Authorization: %s";

	public UnicomAuthInfo(String username, String password) {
		super(username, password);
		mAuthValue = String.format(AUTH_VALUE,
                Base64.encodeToString((username + ":" + password).getBytes(),
                        Base64.NO_WRAP));
	}
	@Override
	public String getTcpProxyAuthInfo() {
		return String.format(TCP_AUTH, mAuthValue);
	}
	@Override
	public Map<String, String> getHttpProxyAuthInfo() {
		// A fresh map per call, so callers can merge or change it without affecting this object.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put(HTTP_AUTH_KEY, mAuthValue);
		return headerMap;
	}
}
