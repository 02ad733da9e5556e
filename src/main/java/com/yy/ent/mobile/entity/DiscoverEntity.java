/*
 * Read-only discovery reply holding a result code and its query data, both null until filled.
 */
package com.yy.ent.mobile.entity;

/**
 * 发现页接口返回数据
 */
public class DiscoverEntity {

	private String result;
	private DiscoverQueryEntity data;

	public String getResult() {
		return result;
	}

	public DiscoverQueryEntity getData() {
		return data;
	}
}
