/*
 * Pairs a result string with a Data payload; getters only.
 */
package com.yy.ent.mobile.vo;

public class MessageData {
	private Data data;
	private String result;

	public Data getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

}
