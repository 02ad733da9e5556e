/*
 * Sets up a single process-wide database. init collects entity class names from the given
 * packages, then creates the DbThread-based context once. Its helper creates tables on first
 * creation and, on upgrade, either rebuilds them or notifies services. Both coreDbContext and
 * clazzs are static and shared. A later init call still adds class names but keeps the existing
 * context with its first dbName and version.
 */
package com.yy.ent.cherry.ext.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ioc.inject.PackageUtils;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.Logger;
import com.yy.ent.cherry.util.log.MLog;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DbManager {
	private static final String TAG = "DbManager";
	/**
	 * Version used when init is called without one.
	 */
	private static final int CORE_DB_VERSION = 2;
	private static DbContext coreDbContext;
	
	public static final String ON_DB_UPGRADE = "com.yy.ent.cherry.ext.db.onDbUpgrade";
	
	/**
	 * Fully qualified class names; the set drops duplicates from repeated packages.
	 */
	private static Set<String> clazzs = new HashSet<String>();

	public static void init(Context ctx, String pks, String dbName){
		init(ctx, pks, dbName, CORE_DB_VERSION);
	}
	
	public static void init(final Context ctx,String pks,final String dbName,final int dbVersion) {
		Logger.info(TAG, "DbManager init");
		// Returning here leaves coreDbContext null, so getDbContext and every BaseDao call depend
		// on a valid first init.
		if(FP.empty(pks) || FP.empty(dbName)){
			Logger.error(TAG, "packages or dbName is empty,please set");
			return;
		}
		
		// pks is passed as a single package argument to the varargs initClass.
		initClass(ctx,pks);
		
		if (coreDbContext == null) {
			// The file name gets a suffix, e.g. dbName "app" gives "app.db".
			coreDbContext = new DbThread("CoreDbThread", dbName + ".db") {

				@Override
				public final void createDbHelper(String dbName) {
					logger.info("DbManager createDbHelper for " + dbName);
					dbHelper = new DbHelper(ctx, dbName, dbVersion) {

						@Override
						protected void onDbUpgrade(SQLiteDatabase database,
								ConnectionSource connectionSource, int oldVersion, int newVersion)
								throws SQLException {
							MLog.info(TAG, "onDbUpgrade oldVersion=%d,newVersion=%d", oldVersion,newVersion);
							// Upgrading from version 1 drops and recreates every table (op 1),
							// discarding its rows. Any other old version is left to services
							// listening on ON_DB_UPGRADE, which receive the database, connection
							// source and both versions.
							if (oldVersion == 1) {
								createTable(connectionSource, 1);
							} else {
								MLog.info(TAG, "onDbUpgrade notityServices uri=%s oldVersion=%d,newVersion=%d", ON_DB_UPGRADE,oldVersion,newVersion);
								Cherry.notityServices(ON_DB_UPGRADE, database,connectionSource,oldVersion,newVersion);
							}
						}

						@Override
						protected void onDbCreate(SQLiteDatabase database,
								ConnectionSource connectionSource) throws SQLException {
							// op 2 creates tables without dropping first.
							createTable(connectionSource, 2);
							MLog.info(TAG, "onDbCreate ");
						}

						@Override
						public void onOpen(SQLiteDatabase database) {
							MLog.info(TAG, "onOpen ");
						}
					};
					try {
						// Requests the writable database right after the helper is built; a
						// failure is only logged and dbHelper stays set.
						dbHelper.getWritableDatabase();
					} catch (Exception e) {
						MLog.error(TAG, "DBManager CoreDbThread can not get writable database");
					}
				}

			};
			coreDbContext.open();
		}
	}

	public static void initClass(Context ctx,String ...pks){
		for (String pk : pks) {
			String[] temp = PackageUtils.findClassesInPackage(pk, ctx);
			Collections.addAll(clazzs, temp);
		}
	}
	
	public static void createTable(ConnectionSource connectionSource, int op)throws SQLException{
		MLog.debug(TAG, "createTable flag=%d",op);
		for (String cname : clazzs) {
			try{
				ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
				MLog.debug(TAG,"invoke class forname:"+cname);
				Class clazz = Class.forName(cname,true,classLoader);
				MLog.debug(TAG,"invoke class forname over");
				DatabaseTable dt = (DatabaseTable) clazz.getAnnotation(DatabaseTable.class);
				if(dt == null || clazz.isAnonymousClass()){
					continue;
				}
				if (op == 1) {
					TableUtils.dropTable(connectionSource, clazz, true);
					TableUtils.createTable(connectionSource, clazz);
				} else {
					TableUtils.createTable(connectionSource, clazz);
				}
			}catch (ClassNotFoundException e) {
				MLog.error(TAG, "CreateTable fail");
			}
		}
	}
	
	
	public static DbContext getDbContext(){
		return coreDbContext;
	}
	
	/**
	 * Throws NullPointerException if init never created the context.
	 */
	public static DbHelper getDbHelper(){
		return getDbContext().getDbHelper();
	}
}
