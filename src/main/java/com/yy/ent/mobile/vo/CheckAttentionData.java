/*
 * Pairs a result string with a CheckAttentionInfo payload, exposed through getters only.
 */
package com.yy.ent.mobile.vo;

public class CheckAttentionData {
	private String result;
	private CheckAttentionInfo data;

	public String getResult() {
		return result;
	}

	public CheckAttentionInfo getData() {
		return data;
	} 
}
