/*
 * Read-only search reply: a String result code with its MusicInfo data.
 */
package com.yy.ent.mobile.model;

/**
 * 搜索接口返回数据
 */
public class SearchInfo {

	private String result;
	private MusicInfo data;

	public String getResult() {
		return result;
	}

	public MusicInfo getData() {
		return data;
	}
}
