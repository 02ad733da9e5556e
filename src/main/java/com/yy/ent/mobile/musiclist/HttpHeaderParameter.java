/*
 * No setters exist. The two-argument constructor stores its arguments as given, nulls included, so
 * the empty-string defaults hold only for the no-argument form.
 */
package com.yy.ent.mobile.musiclist;

/**
 * An immutable key and value pair; both default to the empty string, not null.
 */
public final class HttpHeaderParameter {
	private String key = "";
	private String value = "";

	public HttpHeaderParameter() {
	}

	public HttpHeaderParameter(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}
}
