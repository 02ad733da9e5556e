/*
 * Pairs a result string with a VideoVoData payload; getters only.
 */
package com.yy.ent.mobile.vo;

public class VideoData {
	private VideoVoData data;
	private String result;

	public VideoVoData getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

}
