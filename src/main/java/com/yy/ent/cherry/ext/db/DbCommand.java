/*
 * One database operation: a subclass supplies execute, and realExecute runs it, storing the
 * returned data or a Failed code in a new DbResult.
 */
package com.yy.ent.cherry.ext.db;

import com.yy.ent.cherry.util.log.MLog;

public abstract class DbCommand<T> {

	protected DbResult<T> result;
	private String uri;

	/**
	 * Each run replaces result; exceptions are logged, not rethrown, and getResult is null before
	 * the first run.
	 */
	protected void realExecute() {
		result = new DbResult<T>();
		try {
			result.data = execute();
		} catch (Exception e) {
			result.result = com.yy.ent.cherry.ext.db.DbResult.ResultCode.Failed;
			MLog.error(this, "db execute error", e);
		}
	}

	protected DbCommand(String uri) {
		this.uri = uri;
	}

	public abstract T execute() throws Exception;

	public DbResult getResult() {
		return result;
	}

	public String getUri() {
		return uri;
	}
}
