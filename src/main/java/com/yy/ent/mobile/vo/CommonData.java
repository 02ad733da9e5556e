/*
 * Pairs a result string with a plain string payload; getters only.
 */
package com.yy.ent.mobile.vo;

public class CommonData {
	private String result;
	private String data;

	public String getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

}
