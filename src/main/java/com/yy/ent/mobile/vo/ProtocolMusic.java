/*
 * Pairs a result string with a MusicData payload; getters only.
 */
package com.yy.ent.mobile.vo;

public class ProtocolMusic {
	private MusicData data;
	private String result;

	public MusicData getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

}
