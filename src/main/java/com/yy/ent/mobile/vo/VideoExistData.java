/*
 * Pairs a String result with a VideoExistVo payload.
 */
package com.yy.ent.mobile.vo;

public class VideoExistData {
	private String result;

	private VideoExistVo data;

	public VideoExistVo getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

}
