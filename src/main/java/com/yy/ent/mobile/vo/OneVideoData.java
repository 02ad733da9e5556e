/*
 * Pairs a result string with a single VideoVo; getters only.
 */
package com.yy.ent.mobile.vo;

public class OneVideoData {
	private String result;
	private VideoVo data;

	public VideoVo getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

}
