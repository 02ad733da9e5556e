/*
 * An immutable pair. DbUtils builds a new row value whenever either part changes.
 */
package com.yy.android.udbopensdk.entity;

/**
 * InfoDbHelper 中一个帐号的 callback 与 c_nonce 序号
 */
public class Info {
	private String callback;
	private long index;

	public Info(String callback, long index) {
		this.callback = callback;
		this.index = index;
	}

	public String getCallback() {
		return callback;
	}

	public long getIndex() {
		return index;
	}
}
