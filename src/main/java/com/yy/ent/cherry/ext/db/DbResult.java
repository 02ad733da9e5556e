/*
 * Outcome of one command: a success code plus the returned data.
 */
package com.yy.ent.cherry.ext.db;

public class DbResult<T> {
	public static enum ResultCode {
		Successful, Failed,
	};

	public ResultCode result;
	public T data;

	/**
	 * Starts as Successful; DbCommand sets Failed only when execute throws.
	 */
	public DbResult() {
		result = ResultCode.Successful;
	}

	public DbResult(ResultCode r, T t) {
		this.result = r;
		this.data = t;
	}

	public boolean isSuccessful() {
		return result == ResultCode.Successful;
	}
}
