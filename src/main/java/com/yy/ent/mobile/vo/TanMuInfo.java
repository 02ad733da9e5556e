/*
 * Holds one item's int duration, content text and extendinfo string, readable through getters
 * only.
 */
package com.yy.ent.mobile.vo;

public class TanMuInfo {
	private int duration;
	private String content;
	private String extendinfo;

	public String getContent() {
		return content;
	}

	public int getDuration() {
		return duration;
	}

	public String getExtendinfo() {
		return extendinfo;
	}
}
