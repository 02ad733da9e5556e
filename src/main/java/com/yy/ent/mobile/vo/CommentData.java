/*
 * Pairs a result string with a CommentVo payload; getters only.
 */
package com.yy.ent.mobile.vo;

public class CommentData {
	private String result;
	private CommentVo data;

	public CommentVo getData() {
		return data;
	}

	public String getResult() {
		return result;
	}
}
