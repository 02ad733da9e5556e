/*
 * Contract for a context that opens, accepts commands and owns the helper.
 */
package com.yy.ent.cherry.ext.db;

public interface DbContext {
	public void open();

	public void sendCommand(DbCommand cmd);

	public DbHelper getDbHelper();

	public void closeDbHelper();

	public void createDbHelper(String dbName);
}
