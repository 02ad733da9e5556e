/*
 * Pairs a result string with a list of VideoVo records; getters only.
 */
package com.yy.ent.mobile.vo;

import java.util.List;

public class FollowData {
	private String result;
	private List<VideoVo> data;

	public List<VideoVo> getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

}
