/*
 * Pairs a String result, not an int, with a PayVo payload.
 */
package com.yy.ent.mobile.vo;

public class PayData {
	private String result;
	private PayVo data;

	public PayVo getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

}
