/*
 * Read-only generic reply wrapper whose type parameter fixes what data holds; fields that are
 * never filled stay null.
 */
package com.yy.ent.mobile.entity;

/**
 * 接口返回的通用结构：result 为结果码（"0" 成功），data 为具体数据
 */
public class BaseJson<T> {

	private String result;
	private String msg;
	private T data;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
