/*
 * Keeps the push service's persistent state in one SQLite database through SQLiteOpenHelper: the
 * device token, device id and MAC, a test flag, a watcher pid, an account record, start-time
 * counters, server control flags, registered receivers and a log of received message ids. onCreate
 * builds all eight tables at the current version. onUpgrade chains per-version step methods by
 * reflection and falls back to rebuildDB, which drops and recreates everything when a step fails.
 * The accessors open the database on demand and send statements through NBSSQLiteInstrumentation.
 * On failure they log to PushLog and LogFileHelper, report PushInfoCollector.dbErrorHappened, and
 * return false, null or -1. Most save methods keep a table at one row by deleting all rows before
 * inserting.
 */
package com.yy.pushsvc;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;
import com.yy.sdk.crashreport.LogFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushDBHelper extends SQLiteOpenHelper
{
    private static final String TAG = "PushDBHelper";
    /**
     * Schema version passed to SQLiteOpenHelper. When the file on disk has a lower version,
     * onUpgrade runs one step per version up to this value. Raising it to 7 therefore needs a
     * public boolean onUpgrade6to7(SQLiteDatabase). The new schema also has to go into both
     * onCreate and rebuildDB, or fresh installs and rebuilt databases will lack it.
     */
    private static int mDBVer = 6;
    /**
     * Database file name given to SQLiteOpenHelper. The file is opened, and created or upgraded,
     * lazily on the first getReadableDatabase or getWritableDatabase call, not in the constructor.
     */
    private static String mDBName = "com.yy.pushsvc.db";
    
    /**
     * Only records name and version in the helper; no database work happens until an accessor asks
     * for a connection.
     */
    public PushDBHelper(Context context)
    {
        super(context, mDBName, null, mDBVer);
    }
    
    /**
     * Holds one push_account_info row. It is a non-static inner class, so each instance keeps a
     * reference to the helper that created it. When getPushAccountInfoFromDB finds no row, the
     * fields stay at their Java defaults: 0 for the app id and null for account and ticket.
     */
    class PushAccountInfo
    {
        int mAppID;
        String mAccount;
        /**
         * The ticket column is declared varchar(64), but savePushAccountInfoToDB writes a byte[].
         * SQLite's dynamic typing stores it as a blob, and getBlob reads it back unchanged.
         */
        byte[] mTicket;
    }

    /**
     * Value object mirroring the three push_info columns. The device id and MAC travel as raw
     * bytes and are stored as blobs.
     */
    public static class PushDeviceInfo
    {
        public String mToken = null;
        public byte[] mDeviceID = null;
        public byte[] mMac = null;

        public PushDeviceInfo()
        {
        }

        public PushDeviceInfo(String token, byte[] device, byte[] mac)
        {
            mToken = token;
            mDeviceID = device;
            mMac = mac;
        }

        /**
         * A record counts as valid only when the token is non-empty and both byte arrays are
         * non-null. savePushDeviceInfo checks the token only for null, so a record with token ""
         * is stored but still reports false here after it is read back.
         */
        public boolean isValid()
        {
            return (!StringUtil.isNullOrEmpty(mToken) && (mDeviceID != null) && (mMac != null));
        }
    }
    
    /**
     * Mirrors the single push_ctl_info_from_server row. The three flags are written as integers 1
     * and 0 and read back as true only when the stored value equals 1.
     */
    public static class PushCtlMsgFromServer
    {
        /**
         * Stays 0 after the no-argument constructor. getPushCtlInfoFromServer sets it to -1 when
         * the version column is missing from the result.
         */
        public int mVersion;
        public boolean mStopService = false;
        public boolean mNotRestart = false;
        public boolean mNoCrashreport = false;

        public PushCtlMsgFromServer()
        {
        }

        public PushCtlMsgFromServer(int ver, boolean stopsvc, boolean notRestart, boolean noCrash)
        {
            mVersion = ver;
            mStopService = stopsvc;
            mNotRestart = notRestart;
            mNoCrashreport = noCrash;
        }
    }
    
    /**
     * SELECT with LIMIT 0 returns no rows, but the cursor still carries the table's column names.
     * getColumnIndex returning -1 therefore means the column is absent. Any exception, for example
     * a missing table, is logged and yields false. onUpgrade2to3 uses this so it only adds columns
     * that are not there yet, because ALTER TABLE ADD on an existing column fails.
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String column)
    {
        boolean result = false;
        Cursor cursor = null;
        try
        {
        	String select = "SELECT * FROM "+tableName+" LIMIT 0";
            // For any non-null SQLiteDatabase the instanceof test is true, so the statement runs
            // through the NBSSQLiteInstrumentation wrapper. The same two-way dispatch wraps every
            // query, insert, update, delete and execSQL in this class.
            if (!(db instanceof SQLiteDatabase)){
                cursor =  db.rawQuery(select, null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(db,select,null);
            } 
            if ((cursor != null) && cursor.getColumnIndex(column) != -1)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            PushLog.inst().log("PushDBHelper.checkColumnExists... error" + e.getMessage());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.checkColumnExist error: " + e.toString());
        }
        finally
        {
            // Runs on both success and error, so the probe cursor is released even when
            // getColumnIndex or the query throws.
            if ((cursor != null) && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return result;
    }
    
    /**
     * Counts sqlite_master entries of type 'table' whose name equals the trimmed argument. A null
     * name skips the query and returns false, and any exception is logged and also gives false.
     * rebuildDB and onUpgrade2to3 rely on this to decide between DROP, ALTER and CREATE.
     */
    public boolean isTableExist(final SQLiteDatabase db, final String tableName) 
    { 
        boolean isExist = false; 
        if (tableName != null) 
        { 
            try 
            { 
            	String select = "select count(*) as c from sqlite_master where type ='table' and name ='" + tableName.trim() + "' ";
                Cursor cursor;
                if (!(db instanceof SQLiteDatabase)){
                    cursor = db.rawQuery(select, null);
                } else {
                    cursor = NBSSQLiteInstrumentation.rawQuery(db,select,null); 
                }     
                // count(*) returns exactly one row, so moveToNext only fails on an unusual cursor.
                // For example, when push_msg exists the count is 1, which is greater than 0, so
                // the result is true. For an unknown name the count is 0 and the result stays
                // false.
                if (cursor.moveToNext()) 
                { 
                    int count = cursor.getInt(0); 
                    if (count > 0) 
                    { 
                        isExist = true; 
                    } 
                } 

            } 
            catch (Exception e) 
            { 
                PushLog.inst().log("PushDBHelper.isTableExist... error" + e.getMessage());
                PushInfoCollector.instance().dbErrorHappened();
                LogFileHelper.log("PushDBHelper.isTableExist error: " + e.toString());
            } 
        } 

        return isExist; 
    } 
    
	/**
	 * Drops each of the eight tables that currently exists, then recreates all eight with the
	 * version-6 schema. Every stored value is lost: token, account, start info, messages,
	 * receivers and control flags. onUpgrade calls it after a failed step, and it has no catch of
	 * its own, so a failing statement propagates to the caller.
	 */
	private void rebuildDB(SQLiteDatabase db)
    {
        PushLog.inst().log("PushDBHelper.rebuildDB");
        // Each DROP is guarded by isTableExist because a plain DROP TABLE on a missing table
        // raises an error in SQLite. That error would abort the rebuild before the CREATE
        // statements ran.
        if (isTableExist(db,"push_info")) 
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("drop table push_info;");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"drop table push_info;");
            }  
        }
        if (isTableExist(db,"push_ctl_info")) 
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("drop table push_ctl_info;");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"drop table push_ctl_info;");
            }  
        }
        if (isTableExist(db,"push_jni_watcher")) 
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("drop table push_jni_watcher;");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"drop table push_jni_watcher;");
            }  
        }
        if (isTableExist(db,"push_account_info")) 
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("drop table push_account_info;");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"drop table push_account_info;");
            }    
        }
        if (isTableExist(db,"push_msg")) 
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("drop table push_msg;");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"drop table push_msg;");
            }  
        }
        if (isTableExist(db,"push_start_info")) 
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("drop table push_start_info;");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"drop table push_start_info;");
            }  
        }
        if (isTableExist(db,"push_receivers")) 
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("drop table push_receivers;");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"drop table push_receivers;");
            }  
        }
        if (isTableExist(db,"push_ctl_info_from_server")) 
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("drop table push_ctl_info_from_server;");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"drop table push_ctl_info_from_server;");
            }  
        }

        // These CREATE statements must stay identical to the ones in onCreate. A rebuilt database
        // is treated as already being at the current version, and the remaining upgrade steps are
        // skipped.
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL("create table push_info(token varchar(64), deviceid varchar(64), mac varchar(64));");
        } else {
            NBSSQLiteInstrumentation.execSQL(db,"create table push_info(token varchar(64), deviceid varchar(64), mac varchar(64));");
        }  
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL("create table push_ctl_info(test integer);");
        } else {
            NBSSQLiteInstrumentation.execSQL(db,"create table push_ctl_info(test integer);");
        }  
        
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL("create table push_jni_watcher(pid integer);");
        } else {
            NBSSQLiteInstrumentation.execSQL(db,"create table push_jni_watcher(pid integer);");
        }  
        
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL("create table push_account_info(appid integer primary key, account varchar(64), ticket varchar(64));");
        } else {
            NBSSQLiteInstrumentation.execSQL(db,"create table push_account_info(appid integer primary key, account varchar(64), ticket varchar(64));");
        } 

        if (!(db instanceof SQLiteDatabase)){
            // The autoincrement id gives insertion order, which recordMsg's trimming relies on to
            // tell the newest rows from the oldest. msg_id is the message's own id, and state is a
            // bitmask changed by addMsgState and clearMsgState.
            db.execSQL("create table push_msg(id integer primary key autoincrement, msg_id long, msg_body varchar(4096), state long);");
        } else {
            NBSSQLiteInstrumentation.execSQL(db,"create table push_msg(id integer primary key autoincrement, msg_id long, msg_body varchar(4096), state long);");
        } 
        
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL("create table push_start_info(start_time long, times integer);");
        } else {
            NBSSQLiteInstrumentation.execSQL(db,"create table push_start_info(start_time long, times integer);");
        } 
        
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL("create table push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));");
        } else {
            NBSSQLiteInstrumentation.execSQL(db,"create table push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));");
        } 
        
        if (!(db instanceof SQLiteDatabase)){
            db.execSQL("create table push_ctl_info_from_server(version integer, stop integer, not_restart integer, no_crash_report integer);");
        } else {
            NBSSQLiteInstrumentation.execSQL(db,"create table push_ctl_info_from_server(version integer, stop integer, not_restart integer, no_crash_report integer);");
        } 
    }
    
    /**
     * SQLiteOpenHelper calls this only for a database with no stored version. It creates all eight
     * tables directly in their version-6 form, so new installs never run the upgrade steps. A
     * SQLException is logged and swallowed, leaving any tables created before the failure in
     * place. Later accessors on missing tables then fail through their own catch blocks.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        PushLog.inst().log("PushDBHelper.onCreate ver=" + mDBVer);
        try
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table push_info(token varchar(64), deviceid varchar(64), mac varchar(64));");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table push_info(token varchar(64), deviceid varchar(64), mac varchar(64));");
            }  
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table push_ctl_info(test integer);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table push_ctl_info(test integer);");
            }  
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table push_jni_watcher(pid integer);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table push_jni_watcher(pid integer);");
            }  
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table push_account_info(appid integer primary key, account varchar(64), ticket varchar(64));");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table push_account_info(appid integer primary key, account varchar(64), ticket varchar(64));");
            }  
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table push_msg(id integer primary key autoincrement, msg_id long, msg_body varchar(4096), state long);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table push_msg(id integer primary key autoincrement, msg_id long, msg_body varchar(4096), state long);");
            }  
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table push_start_info(start_time long, times integer);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table push_start_info(start_time long, times integer);");
            }  
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));");
            }  
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table push_ctl_info_from_server(version integer, stop integer, not_restart integer, no_crash_report integer);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table push_ctl_info_from_server(version integer, stop integer, not_restart integer, no_crash_report integer);");
            }  
            
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.onCreate can not create db error: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.onCreate error: " + e.toString());
        }
    }
    
    /**
     * Walks one version step at a time from oldVersion to newVersion. For example, 3 to 6 runs
     * onUpgrade3to4, onUpgrade4to5 and onUpgrade5to6 in that order. The first step that returns
     * false or throws triggers rebuildDB and ends the loop, because the rebuilt schema is already
     * the newest one. Steps already applied before a failure are wiped by the rebuild.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        PushLog.inst().log("PushDBHelper.onUpgrade oldVer=" + oldVersion + ", newVer=" + newVersion);
                              
        for (int i=oldVersion; i<newVersion; i++)
        {
            // The name must match a method exactly, for example i = 4 gives "onUpgrade4to5".
            // getMethod finds only public methods, so the step methods below must stay public. A
            // missing or renamed step raises NoSuchMethodException, which lands in the catch and
            // causes a full rebuild.
            String methodName="onUpgrade"+i+"to"+(i+1);
                                         
            try
            {
                //通过反射调用升级接口，提供兼容旧数据的能力
                Class paramDBClass = SQLiteDatabase.class;
                // invoke wraps any exception thrown inside a step in InvocationTargetException,
                // and the generic catch below handles it. The steps themselves catch SQLException
                // and report it by returning false.
                Boolean ret = (Boolean)getClass().getMethod(methodName,paramDBClass).invoke(this, db);
                if (!ret.booleanValue())
                {
                    //升级失败，需要重构数据库
                    rebuildDB(db);
                    break;
                }

            }
            catch (Exception e)
            {
                // Reached for reflection failures and for any exception a step did not catch. Both
                // lead to the same rebuild as a false return.
                PushLog.inst().log("PushDBHelper.onUpgrade oldVer=" + oldVersion + ", newVer=" + newVersion + "err=" + e.toString());
                PushInfoCollector.instance().dbErrorHappened();
                LogFileHelper.log("PushDBHelper.onUpgrade db wrong. version = " + (i+1) + ", error: " + e.toString());
                //升级抛出异常，需要重构数据库
                rebuildDB(db);
                break;
            }
        }
    }      
     
    /**
     * Only logs. Overriding it stops SQLiteOpenHelper's default behaviour of throwing on a
     * downgrade, so opening a newer file with a lower mDBVer keeps the newer schema and data as
     * they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try
        {
            PushLog.inst().log("PushDBHelper.onDowngrade oldVer=" + oldVersion + ", newVer=" + newVersion);                                      
        }
        catch (SQLException e)
        {
            PushLog.inst().log("can not drop db, error=" + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.onDowngrade error: " + e.toString());
        }
    }
     
    /**
     * Adds msg_body and state to an existing push_msg table. Both ALTERs fail if push_msg is
     * missing or already has the column, and the step then returns false so onUpgrade rebuilds. If
     * the first ALTER succeeds and the second fails, false is still returned and the rebuild
     * discards the partial change.
     */
    public boolean onUpgrade1to2(SQLiteDatabase db)
    {
        PushLog.inst().log("PushDBHelper.onUpgrade1to2");

        try
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("alter table push_msg add msg_body varchar(4096);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"alter table push_msg add msg_body varchar(4096);");
            }  
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("alter table push_msg add state long;");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"alter table push_msg add state long;");
            }  
            return true;
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.onUpgrade1to2 can not alert db " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.onUpgrade1to2 error: " + e.toString());
        }

        return false;
    } 
    
    /**
     * Brings push_info up to the three-column form and makes sure push_ctl_info and
     * push_jni_watcher exist. Column probes and IF NOT EXISTS make each action skip work already
     * done, so running this on a partly upgraded database does not fail.
     */
    public boolean onUpgrade2to3(SQLiteDatabase db)
    {
        PushLog.inst().log("PushDBHelper.onUpgrade2to3");

        try
        {
            // push_info
            if (isTableExist(db, "push_info"))
            {
                // Only adds deviceid when the probe does not find it, so the ALTER does not fail
                // on a table that already has the column.
                if (!checkColumnExist(db, "push_info", "deviceid"))
                {
                    if (!(db instanceof SQLiteDatabase)){
                        db.execSQL("alter table push_info add deviceid varchar(64);");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db,"alter table push_info add deviceid varchar(64);");
                    }  
                }
                else
                {
                    PushLog.inst().log("PushDBHelper.onUpgrade2to3 deviceid has deviceid");
                } 
                
                if (!checkColumnExist(db, "push_info", "mac"))
                {
                    if (!(db instanceof SQLiteDatabase)){
                        db.execSQL("alter table push_info add mac varchar(64);");
                    } else {
                        NBSSQLiteInstrumentation.execSQL(db,"alter table push_info add mac varchar(64);");
                    }  
                }
                else
                {
                    PushLog.inst().log("PushDBHelper.onUpgrade2to3 deviceid has mac");
                } 
            }
            else
            {
                // With no push_info table there is nothing to alter, so the full version-3 table
                // is created instead.
                if (!(db instanceof SQLiteDatabase)){
                    db.execSQL("create table if not exists push_info(token varchar(64), deviceid varchar(64), mac varchar(64));");
                } else {
                    NBSSQLiteInstrumentation.execSQL(db,"create table if not exists push_info(token varchar(64), deviceid varchar(64), mac varchar(64));");
                } 
            }
            
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table if not exists push_ctl_info(test integer);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table if not exists push_ctl_info(test integer);");
            }  
            
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table if not exists push_jni_watcher(pid integer);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table if not exists push_jni_watcher(pid integer);");
            }  
            
            return true;
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.onUpgrade2to3 can not alert db " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.onUpgrade2to3 error: " + e.toString());
        }

        return false;
    }
      
    /**
     * Adds push_start_info. IF NOT EXISTS makes the step succeed when the table is already
     * present, so only a real SQL error returns false and triggers a rebuild.
     */
    public boolean onUpgrade3to4(SQLiteDatabase db)
    {
        PushLog.inst().log("PushDBHelper.onUpgrade3to4");

        try
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table if not exists push_start_info(start_time long, times integer);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table if not exists push_start_info(start_time long, times integer);");
            }  
            
            return true;
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.onUpgrade3to4 can not alert db " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.onUpgrade3to4 error: " + e.toString());
        }

        return false;
    } 
    
    /**
     * Adds push_receivers with its autoincrement id. IF NOT EXISTS keeps the step harmless when
     * the table already exists.
     */
    public boolean onUpgrade4to5(SQLiteDatabase db)
    {
        PushLog.inst().log("PushDBHelper.onUpgrade4to5");

        try
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table if not exists push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table if not exists push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));");
            }  
            
            return true;
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.onUpgrade4to5 can not alert db " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.onUpgrade4to5 error: " + e.toString());
        }

        return false;
    }
    
    /**
     * Adds push_ctl_info_from_server, the newest table for version 6. Like the other create-only
     * steps, it fails only on a real SQL error.
     */
    public boolean onUpgrade5to6(SQLiteDatabase db)
    {
        PushLog.inst().log("PushDBHelper.onUpgrade5to6");

        try
        {
            if (!(db instanceof SQLiteDatabase)){
                db.execSQL("create table if not exists push_ctl_info_from_server(version integer, stop integer, not_restart integer, no_crash_report integer);");
            } else {
                NBSSQLiteInstrumentation.execSQL(db,"create table if not exists push_ctl_info_from_server(version integer, stop integer, not_restart integer, no_crash_report integer);");
            }
            
            return true;
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.onUpgrade5to6 can not alert db " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.onUpgrade5to6 error: " + e.toString());
        }

        return false;
    }
   
    /**
     * Reads the test column of the first push_ctl_info row and returns true only when it is 1. No
     * row, a null database or a SQLException all leave test at -1, so the result is false. The
     * early return inside try is overridden by the return in finally, and the outcome is the same
     * false.
     */
    public boolean getTestFlagFromDB()
    {
        int test = -1;
        Cursor cursor = null;

        try
        {
            SQLiteDatabase pushSQLite = getReadableDatabase();
            if (pushSQLite == null)
            {
                return false;
            }
               
            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_ctl_info", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_ctl_info",null,null,null,null,null,null);
            }       

            if (cursor.moveToFirst())
            {
                test = cursor.getInt(cursor.getColumnIndex("test"));
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.getTestFlagFromDB can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.getTestFlagFromDB error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            // returning from finally also swallows any other error
            if (test == 1) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Keeps push_ctl_info at one row by deleting everything and then inserting the flag as 1 or 0.
     * The delete and insert are not in one transaction. If the insert fails, the table stays empty
     * and getTestFlagFromDB then reads false. Android's insert returns -1 on failure, which this
     * method maps to false.
     */
    public boolean saveTestFlagToDB(boolean test)
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return false;
            }
            PushLog.inst().log("PushService saveTestFlagToDB save=" + test);

            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_ctl_info", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite, "push_ctl_info", null, null);
            }       
            
            ContentValues contentValues = new ContentValues();
            contentValues.put("test", test ? 1 : 0);

            long iRet = -1;
            if (!(pushSQLite instanceof SQLiteDatabase)){
                iRet = pushSQLite.insert("push_ctl_info", null, contentValues);
            } else {
                iRet = NBSSQLiteInstrumentation.insert(pushSQLite, "push_ctl_info", null, contentValues);
            }     
 
            if (iRet < 0)
            {
                PushLog.inst().log("PushDBHelper.saveTestFlagToDB failed on saving to db");
                return false;
            }
            else
            {
                PushLog.inst().log("PushDBHelper.saveTestFlagToDB successfully save to db");
                return true;
            }
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.saveTestFlagToDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.saveTestFlagToDB error: " + e.toString());
        }
        
        return false;
    }

    
    /**
     * Returns the pid from the first push_jni_watcher row, or -1 when there is no row, no database
     * or a SQLException.
     */
    public int getJNIWatcherPidFromDB()
    {
        int pid = -1;
        Cursor cursor = null;

        try
        {
            SQLiteDatabase pushSQLite = getReadableDatabase();
            if (pushSQLite == null)
            {
                return -1;
            }

            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_jni_watcher", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_jni_watcher",null,null,null,null,null,null); 
            } 
            
            if (cursor.moveToFirst())
            {
                pid = cursor.getInt(cursor.getColumnIndex("pid"));
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.getJNIWatcherPidFromDB can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.getJNIWatcherPidFromDB error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            // returning from finally also swallows any other error
            return pid;
        }
    }

    /**
     * Clears the table first, so a negative pid only erases the stored value. For example, saving
     * -1 returns true with the table empty, and getJNIWatcherPidFromDB then returns -1. Any other
     * pid is inserted as the only row.
     */
    public boolean saveJNIWatcherPidToDB(int pid)
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return false;
            }

            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_jni_watcher", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_jni_watcher", null, null);
            }   
            if (pid < 0)
            {
                return true;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("pid", pid);

            long iRet = -1;
            if (!(pushSQLite instanceof SQLiteDatabase)){
                iRet = pushSQLite.insert("push_jni_watcher", null, contentValues);
            } else {
                iRet = NBSSQLiteInstrumentation.insert(pushSQLite,"push_jni_watcher", null, contentValues);        
            }      
            
            if (iRet < 0)
            {
                PushLog.inst().log("PushDBHelper.saveJNIWatcherPidToDB failed on saving to db");
                return false;
            }
            else
            {
                PushLog.inst().log("PushDBHelper.saveJNIWatcherPidToDB successfully save to db");
                return true;
            }
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.saveJNIWatcherPidToDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.saveJNIWatcherPidToDB error: " + e.toString());
        }

        return false;
    }

    /**
     * Reads only the token column of the first push_info row. It returns null when the table is
     * empty or the read fails. The table is shared with getPushDeviceInfo, so this also returns
     * the token saved by savePushDeviceInfo.
     */
    public String getTokenIDFromPersistence()
    {
        String token = null;
        Cursor cursor = null;

        try
        {
            SQLiteDatabase pushSQLite = getReadableDatabase();
            if (pushSQLite == null)
            {
                return null;
            }
               
            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_info", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_info",null,null,null,null,null,null); 
            } 

            if (cursor.moveToFirst())
            {
                token = cursor.getString(cursor.getColumnIndex("token"));
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.getTokenIDFromPersistence error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return token;
    }

    /**
     * Deletes every push_info row. This clears the device id and MAC together with the token,
     * because all three live in the same row.
     */
    public boolean removeTokenIDFromDB()
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return false;
            }
            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_info", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_info", null, null);
            } 
            return true;
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.removeTokenIDFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.removeTokenIDFromDB error: " + e.toString());
        }

        return false;
    }

    /**
     * Replaces the push_info row with one that has only the token. The deviceid and mac columns
     * become NULL, so a following getPushDeviceInfo returns null arrays and isValid is false. A
     * null token just clears the table and returns true.
     */
    public boolean saveTokenIDToPersistence(String token)
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return false;
            }
            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_info", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_info", null, null);
            } 
            
            if (token == null)
            {
                return true;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("token", token);

            long iRet = -1;

            if (!(pushSQLite instanceof SQLiteDatabase)){
                iRet = pushSQLite.insert("push_info", null, contentValues);
            } else {
                iRet = NBSSQLiteInstrumentation.insert(pushSQLite,"push_info", null, contentValues);        
            }     
            
            if (iRet < 0)
            {
                PushLog.inst().log("PushDBHelper.saveTokenIDToPersistence failed on saving to db");
                return false;
            }
            else
            {
                PushLog.inst().log("PushDBHelper.saveTokenIDToPersistence successfully save to db");
                return true;
            }
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.saveTokenIDToPersistence can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.removeTokenIDFromDB error: " + e.toString());
        }
        
        return false;
    }
    
    /**
     * Builds a PushDeviceInfo from the first push_info row. It returns null when the table is
     * empty, the database is unavailable or a SQLException occurs. deviceid and mac are looked up
     * by getColumnIndex, so an absent column gives a null field and a log line instead of an
     * exception.
     */
    public PushDeviceInfo getPushDeviceInfo()
    {
        Cursor cursor = null;

        try
        {
            PushDeviceInfo devInfo = new PushDeviceInfo();

            SQLiteDatabase pushSQLite = getReadableDatabase();
            if (pushSQLite == null)
            {
                return null;
            }

            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_info", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_info",null,null,null,null,null,null); 
            } 
              
            if (cursor.moveToFirst())
            {
                devInfo.mToken = cursor.getString(cursor.getColumnIndex("token"));
                
                int col = cursor.getColumnIndex("deviceid");
                if (col != -1) 
                {
                    // The column was written from a byte[], so getBlob returns the same bytes. A
                    // NULL value, as left by saveTokenIDToPersistence, comes back as null.
                    devInfo.mDeviceID = cursor.getBlob(col);
                }
                else
                {
                    devInfo.mDeviceID = null;
                    PushLog.inst().log("PushDBHelper.getPushDeviceInfo invalid deviceid col=" + col);
                }
                
                col = cursor.getColumnIndex("mac");
                if (col != -1) 
                {
                    devInfo.mMac = cursor.getBlob(col);
                }
                else
                {
                    devInfo.mMac = null;
                    PushLog.inst().log("PushDBHelper.getPushDeviceInfo invalid mac col=" + col);
                }
                
                return devInfo;
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.getPushDeviceInfo can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.getPushDeviceInfo error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return null;
    }
    
    /**
     * Same deletion as removeTokenIDFromDB, but without reporting the result. Errors are only
     * logged.
     */
    public void removePushDeviceInfo()
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return;
            }
            
            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_info", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_info", null, null);
            } 
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.removePushDeviceInfo can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.removePushDeviceInfo error: " + e.toString());
        }
    }

    /**
     * Clears push_info, then writes the record only if the token, device id and MAC are all
     * non-null. A null record or any null field leaves the table empty and still returns true.
     * Callers can therefore pass null to erase the stored device.
     */
    public boolean savePushDeviceInfo(PushDeviceInfo devInfo)
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return false;
            }
            
            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_info", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_info", null, null);
            } 

            if ((devInfo == null) || (devInfo.mToken == null) || (devInfo.mDeviceID == null) || (devInfo.mMac == null))
            {
                return true;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("token", devInfo.mToken);
            contentValues.put("deviceid", devInfo.mDeviceID);
            contentValues.put("mac", devInfo.mMac);

            long iRet = -1;
             
            if (!(pushSQLite instanceof SQLiteDatabase)){
                iRet = pushSQLite.insert("push_info", null, contentValues);
            } else {
                iRet = NBSSQLiteInstrumentation.insert(pushSQLite,"push_info", null, contentValues);        
            }     
                   
            if (iRet < 0)
            {
                PushLog.inst().log("PushDBHelper.savePushDeviceInfo failed on saving to db");
                return false;
            }
            else
            {
                PushLog.inst().log("PushDBHelper.savePushDeviceInfo successfully save to db");
                return true;
            }
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.savePushDeviceInfo can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.savePushDeviceInfo error: " + e.toString());
        }

        return false;
    }
    
    /**
     * Returns true when at least one push_msg row has this msg_id. Because msgID is a long, the
     * concatenated where clause is a plain numeric comparison. A null database or a
     * SQLiteException gives false, so a failed lookup lets the message count as new.
     */
    public boolean isReduplicateMsg(long msgID)
    {
        Cursor cursor = null;

        try
        {
            SQLiteDatabase pushSQLite = getReadableDatabase();
            if (pushSQLite == null)
            {
                return false;
            }

            String strWhere = "msg_id=" + msgID;

            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_msg", null, strWhere, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_msg",null,strWhere,null,null,null,null); 
            }    
            if (cursor.moveToFirst())
            {
                return true;
            }
            
            return false;
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.isReduplicateMsg " + e.getMessage());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.isReduplicateMsg error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return false;
    }
    
    /**
     * Appends one push_msg row with state 1. It does not check for duplicates, so callers use
     * checkMsgValidity first. Only SQLException is caught, so a null msg throws
     * NullPointerException to the caller. After a successful insert the table is trimmed to the
     * newest 500 rows.
     */
    public boolean recordMsg(PushMessage msg)
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return false;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("msg_id", msg.msgID);
            contentValues.put("msg_body", msg.msgBody);
            contentValues.put("state", 1L);

            long iRet = -1;
            if (!(pushSQLite instanceof SQLiteDatabase)){
                iRet = pushSQLite.insert("push_msg", null, contentValues);
            } else {
                iRet = NBSSQLiteInstrumentation.insert(pushSQLite,"push_msg", null, contentValues);        
            }     
            
            if (iRet < 0)
            {
                PushLog.inst().log("PushDBHelper.recordMsg failed on saving msgid to db");
                return false;
            }
            else
            {
                PushLog.inst().log("PushDBHelper.recordMsg successfully save msgid to db");
                // Removes every row beyond the 500 highest ids. For example, with 503 rows the
                // inner select orders ids descending, skips 500 and returns the 3 oldest, and
                // those 3 are deleted. With 500 rows or fewer, the count condition is false and
                // nothing is removed.
                String msgcountsql = "delete from push_msg where (select count(id) from push_msg) > 500 and id in (select id from push_msg order by id desc limit (select count(id) from push_msg) offset 500)";
                if (!(pushSQLite instanceof SQLiteDatabase)){
                    pushSQLite.execSQL(msgcountsql);
                } else {
                	NBSSQLiteInstrumentation.execSQL(pushSQLite,msgcountsql);
                }  
                return true;
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.recordMsg can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.recordMsg error: " + e.toString());
        }

        return false;
    }
    
    /**
     * Logs every push_msg row as "id - msg_id - state; ". It is a diagnostic dump with no effect
     * on data. It opens the writable database even though it only reads.
     */
    public void printReceivedMsgs()
    {
        Cursor cursor = null;

        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return;
            }

            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_msg", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_msg",null,null,null,null,null,null); 
            }       
                
            String allMsgs = "";
            while (cursor.moveToNext())
            {
                allMsgs += cursor.getString(cursor.getColumnIndex("id"));
                allMsgs += " - ";
                allMsgs += cursor.getString(cursor.getColumnIndex("msg_id"));
                allMsgs += " - ";
                allMsgs += cursor.getLong(cursor.getColumnIndex("state"));
                allMsgs += "; ";
            }
            PushLog.inst().log("PushDBHelper.printReceivedMsgs tuple id - msg_id - state: " + allMsgs);
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.printReceivedMsgs can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.printReceivedMsgs error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
    
    /**
     * Returns a PushAccountInfo even when push_account_info is empty. In that case appid is 0 and
     * account and ticket are null, so callers detect a missing account by the null fields. The
     * result is null only when the database is null or fails to open before the object is created,
     * because the finally block returns whatever accountInfo holds.
     */
    public PushAccountInfo getPushAccountInfoFromDB()
    {
        PushAccountInfo accountInfo = null;
        Cursor cursor = null;

        try
        {
            SQLiteDatabase pushSQLite = getReadableDatabase();
            if (pushSQLite == null)
            {
                return null;
            }

            accountInfo = new PushAccountInfo();
            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_account_info", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_account_info",null,null,null,null,null,null); 
            } 
            if (cursor.moveToFirst())
            {
                accountInfo.mAppID = cursor.getInt(cursor.getColumnIndex("appid"));
                accountInfo.mAccount = cursor.getString(cursor.getColumnIndex("account"));
                accountInfo.mTicket = cursor.getBlob(cursor.getColumnIndex("ticket"));
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.getPushAccountInfoFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.getPushAccountInfoFromDB error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            // returning from finally also swallows any other error
            return accountInfo;
        }
    }
    
    /**
     * Clears the table, then stores one row keyed by appid. A null account or ticket leaves the
     * table empty and returns true, which acts as a removal. appid is the primary key, but the
     * delete beforehand means it never conflicts here.
     */
    public boolean savePushAccountInfoToDB(int appID, String account, byte[] ticket)
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return false;
            }

            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_account_info", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_account_info", null, null);
            }   
            
            
            if ((account == null) || (ticket == null))
            {
                return true;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("appid", appID);
            contentValues.put("account", account);
            contentValues.put("ticket", ticket);

            long iRet = -1;
            if (!(pushSQLite instanceof SQLiteDatabase)){
                iRet = pushSQLite.insert("push_account_info", null, contentValues);
            } else {
                iRet = NBSSQLiteInstrumentation.insert(pushSQLite,"push_account_info", null, contentValues);        
            }      
            if (iRet < 0)
            {
                PushLog.inst().log("PushDBHelper.savePushAccountInfoToDB failed on saving to db");
                return false;
            }
            else
            {
                PushLog.inst().log("PushDBHelper.savePushAccountInfoToDB successfully save to db");
                return true;
            }
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.savePushAccountInfoToDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.savePushAccountInfoToDB error: " + e.toString());
        }

        return false;
    }
    
    /**
     * Deletes all account rows. A later getPushAccountInfoFromDB then returns an object with null
     * account and ticket.
     */
    public boolean removePushAccountInfoFromDB()
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                PushLog.inst().log("PushDBHelper.removePushAccountInfoFromDB can not get db");
                return false;
            }

            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_account_info", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_account_info", null, null);
            }  
            
            PushLog.inst().log("PushDBHelper.removePushAccountInfoFromDB delete finished");
            return true;
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.removePushAccountInfoFromDB can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.removePushAccountInfoFromDB error: " + e.toString());
        }

        return false;
    }
    
    /**
     * A message is valid only if its id is not yet in push_msg. For a duplicate, the whole table
     * is dumped to the log and false is returned. This method does not record the id itself, so
     * recordMsg has to follow for new messages.
     */
    public boolean checkMsgValidity(long msgID)
    {
        if (isReduplicateMsg(msgID))
        {
            printReceivedMsgs();
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * ORs newState into the stored bitmask of the message's first row. For example, a stored state
     * of 1 and newState 4 give 5. The update writes the merged value to every row with that
     * msg_id. An unknown id changes nothing.
     */
    public void addMsgState(long msgID, long newState)
    {
        Cursor cursor = null;

        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return;
            }

            String strWhere = "msg_id=" + msgID;
            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_msg", null, strWhere, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_msg",null,strWhere,null,null,null,null); 
            }       

            if (cursor.moveToNext())
            {
                PushLog.inst().log("PushDBHelper.addMsgState found msg with msgid = " + msgID);
                ContentValues contentValues = new ContentValues();
                // Reading the current state before writing is what keeps bits set by earlier
                // calls. Writing newState directly would drop them.
                long mergedState = cursor.getLong(cursor.getColumnIndex("state")) | newState;
                contentValues.put("state", mergedState);

                PushLog.inst().log("PushDBHelper.addMsgState updating state to " + contentValues.getAsLong("state"));

                String strWhere2 = "msg_id=" + msgID;
                if (!(pushSQLite instanceof SQLiteDatabase)){
                    pushSQLite.update("push_msg", contentValues, strWhere2, null);
                } else {
                    NBSSQLiteInstrumentation.update(pushSQLite,"push_msg",contentValues,strWhere2,null);
                }     
                
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.addMsgState can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.addMsgState error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
    
    /**
     * Removes bits from the stored state with XOR. For example, a stored 5 with toClearedState 4
     * gives 1. A row whose state is already 0 is left untouched, and the early return still closes
     * the cursor through finally. An unknown id changes nothing.
     */
    public void clearMsgState(long msgID, long toClearedState)
    {
        Cursor cursor = null;

        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return;
            }

            String strWhere = "msg_id=" + msgID;
            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_msg", null, strWhere, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_msg",null,strWhere,null,null,null,null); 
            }  
            
            if (cursor.moveToNext())
            {
                PushLog.inst().log("PushDBHelper.clearMsgState found msg with msgid = " + msgID);
                long origState = cursor.getLong(cursor.getColumnIndex("state"));
                // Rows at state 0 are the ones getUnreportedMsgs skips, so there is nothing left
                // to clear.
                if (origState == 0L)
                {
                    return;
                }

                ContentValues contentValues = new ContentValues();
                long mergedState = origState ^ toClearedState;
                contentValues.put("state", mergedState);

                PushLog.inst().log("PushDBHelper.clearMsgState updating state to " + contentValues.getAsLong("state"));

                String strWhere2 = "msg_id=" + msgID;
                if (!(pushSQLite instanceof SQLiteDatabase)){
                    pushSQLite.update("push_msg", contentValues, strWhere2, null);
                } else {
                    NBSSQLiteInstrumentation.update(pushSQLite,"push_msg",contentValues,strWhere2,null);
                }     
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.clearMsgState can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.clearMsgState error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
    
    /**
     * Maps msg_id to state for every push_msg row whose state is nonzero. It returns null only
     * when the database is null. After a SQLException it returns the entries collected so far,
     * possibly none. If two rows share a msg_id, the one read last wins in the map.
     */
    public Map<Long, Long> getUnreportedMsgs()
    {
        Map<Long, Long> unreportedMap = new HashMap<Long, Long>();
        Cursor cursor = null;
        
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return null;
            }

            String strWhere = "state<>0";
            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_msg", null, strWhere, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_msg",null,strWhere,null,null,null,null); 
            }  
              
            while (cursor.moveToNext())
            {
                long msgID = cursor.getLong(cursor.getColumnIndex("msg_id"));
                long state = cursor.getLong(cursor.getColumnIndex("state"));
                unreportedMap.put(msgID, state);
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.getUnreportedMsgs can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.getUnreportedMsgs error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return unreportedMap;
    }
    
    /**
     * Keeps push_start_info at one row holding the start time and the counter given by the caller.
     * The method does not increment anything itself. As in the other save methods, a failed insert
     * after the delete leaves the table empty.
     */
    public boolean setStartTimeInfo(long startTime, int times)
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            
            if (pushSQLite == null)
            {
                return false;
            }
            
            PushLog.inst().log("PushService setStartTimeInfo startTime=" + startTime + ", times=" + times);

            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_start_info", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_start_info", null, null);
            }    
            
            ContentValues contentValues = new ContentValues();
            contentValues.put("start_time", startTime);
            contentValues.put("times", times);

            long iRet = -1;
            if (!(pushSQLite instanceof SQLiteDatabase)){
                iRet = pushSQLite.insert("push_start_info", null, contentValues);
            } else {
                iRet = NBSSQLiteInstrumentation.insert(pushSQLite,"push_start_info", null, contentValues);        
            }  

            if (iRet < 0)
            {
                PushLog.inst().log("PushDBHelper.setStartTimeInfo failed on saving to db");
                return false;
            }
            else
            {
                PushLog.inst().log("PushDBHelper.setStartTimeInfo successfully save to db");
                return true;
            }
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.setStartTimeInfo can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.setStartTimeInfo error: " + e.toString());
        }
        
        return false;
    }
    
    /**
     * Returns the times value from the single push_start_info row. It returns -1 when there is no
     * row, no database or a SQLException, so callers cannot tell a missing record from a read
     * failure.
     */
    public int getStartTimes()
    {
        Cursor cursor = null;
        
        try
        {     
            SQLiteDatabase pushSQLite = getReadableDatabase();
            if (pushSQLite == null)
            {
                return -1;
            }
            
            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_start_info", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_start_info",null,null,null,null,null,null); 
            }  

            if (cursor.moveToFirst())
            {
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                return times;
            }
            else
            {
                return -1;
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.getLastStartTime can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.getLastStartTime error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return -1;
    }
    
    /**
     * Reads start_time from the same row that getStartTimes uses, with the same -1 result for an
     * empty table, a null database or an error.
     */
    public long getLastStartTime()
    {
        Cursor cursor = null;
        
        try
        {
            SQLiteDatabase pushSQLite = getReadableDatabase();
            if (pushSQLite == null)
            {
                return -1;
            }
            
            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_start_info", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_start_info",null,null,null,null,null,null); 
            }
               
            if (cursor.moveToFirst())
            {
                long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                return startTime;
            }
            else
            {
                return -1;
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.getStartTimes can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.getStartTimes error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return -1;
    }
    
    /**
     * Empties push_start_info, after which getStartTimes and getLastStartTime both return -1.
     */
    public void clearStartTimeInfo()
    {
        try
        {   
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return;
            }

            PushLog.inst().log("PushService.clearStartTimeInfo");
   
            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_start_info", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_start_info", null, null);
            }  
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.setStartTimeInfo can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.setStartTimeInfo error: " + e.toString());
        }
    }
    
    /**
     * Inserts the package and class pair only if an identical row is not already present, so
     * repeated calls keep one row per pair. The lookup binds both values as arguments rather than
     * building them into the SQL. A failed insert is only logged, and the method returns nothing
     * either way.
     */
    public void addReceiver(String pkgName, String className)
    {
        Cursor cursor = null;

        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return;
            }

            String strWhere = "pkg_name=? and class_name=?";
            String[] whereArgs = new String[] { String.valueOf(pkgName), String.valueOf(className) };
            
            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_receivers", null, strWhere, whereArgs, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_receivers",null,strWhere,whereArgs,null,null,null); 
            }

            if (cursor.moveToNext())
            {
                PushLog.inst().log("PushDBHelper.addReceiver found receiver named " + pkgName + "/" + className);
            }
            else
            {
                PushLog.inst().log("PushDBHelper.addReceiver not found receiver named " + pkgName + "/" + className);

                ContentValues contentValues = new ContentValues();
                contentValues.put("pkg_name", pkgName);
                contentValues.put("class_name", className);

                long iRet = -1;
                if (!(pushSQLite instanceof SQLiteDatabase)){
                    iRet = pushSQLite.insert("push_receivers", null, contentValues);
                } else {
                    iRet = NBSSQLiteInstrumentation.insert(pushSQLite,"push_receivers", null, contentValues);        
                }      
                if (iRet < 0)
                {
                    PushLog.inst().log("PushDBHelper.addReceiver failed on saving receiver to db");
                }
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.addReceiver can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.addReceiver error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
    
    /**
     * Deletes every registered receiver. getAppReceivers then returns null.
     */
    public void clearAllReceivers()
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return;
            }

            PushLog.inst().log("PushService.clearAllReceivers");
            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_receivers", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_receivers", null, null);
            } 
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.clearAllReceivers can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.clearAllReceivers error: " + e.toString());
        }
    }
    
    /**
     * Turns every push_receivers row into a ComponentName. The return in finally replaces an empty
     * list with null. Callers therefore get null for no rows, a null database or a read error, and
     * a non-empty list otherwise.
     */
    public ArrayList<ComponentName> getAppReceivers()
    {
        ArrayList<ComponentName> receivers = new ArrayList<ComponentName>();
        Cursor cursor = null;

        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return null;
            }

            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_receivers", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_receivers",null,null,null,null,null,null); 
            } 

            while (cursor.moveToNext())
            {
                String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                String className = cursor.getString(cursor.getColumnIndex("class_name"));
                ComponentName receiver = new ComponentName(pkgName, className);
                PushLog.inst().log("PushDBHelper.getAppReceivers receiver: " + receiver.toString());
                receivers.add(receiver);
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.getAppReceivers can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.getAppReceivers error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            // returning from finally also swallows any other error
            return receivers.size() > 0 ? receivers : null;
        }
    }
    
    /**
     * Builds a PushCtlMsgFromServer from the first row, or returns null when the table is empty,
     * the database is null or a SQLException occurs. Each column is looked up separately, so a
     * missing column falls back to version -1 or false for the flags instead of failing.
     */
    public PushCtlMsgFromServer getPushCtlInfoFromServer()
    {
        Cursor cursor = null;

        try
        {
            PushCtlMsgFromServer info = new PushCtlMsgFromServer();
            SQLiteDatabase pushSQLite = getReadableDatabase();
            if (pushSQLite == null)
            {
                return null;
            }

            if (!(pushSQLite instanceof SQLiteDatabase)){
                cursor = pushSQLite.query("push_ctl_info_from_server", null, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query(pushSQLite,"push_ctl_info_from_server",null,null,null,null,null,null); 
            } 
              
            if (cursor.moveToFirst())
            {
                int col = cursor.getColumnIndex("version");
                if (col != -1) 
                {
                    info.mVersion = cursor.getInt(col);
                }
                else
                {
                    info.mVersion = -1;
                    PushLog.inst().log("PushDBHelper.getPushCtlInfoFromServer invalid deviceid col=" + col);
                }
                
                col = cursor.getColumnIndex("stop");
                if (col != -1) 
                {
                    // Only a stored 1 maps to true. A 0, a NULL (read as 0 by getInt) or any other
                    // number maps to false, matching the 1 and 0 written by
                    // savePushCtlInfoFromServer.
                    info.mStopService = (cursor.getInt(col) == 1 ? true : false);
                }
                else
                {
                    info.mStopService = false;
                    PushLog.inst().log("PushDBHelper.getPushCtlInfoFromServer invalid stop col=" + col);
                }
                
                col = cursor.getColumnIndex("not_restart");
                if (col != -1) 
                {
                    info.mNotRestart = (cursor.getInt(col) == 1 ? true : false);
                }
                else
                {
                    info.mNotRestart = false;
                    PushLog.inst().log("PushDBHelper.getPushCtlInfoFromServer invalid not-restart col=" + col);
                }
                
                col = cursor.getColumnIndex("no_crash_report");
                if (col != -1) 
                {
                    info.mNoCrashreport = (cursor.getInt(col) == 1 ? true : false);
                }
                else
                {
                    info.mNoCrashreport = false;
                    PushLog.inst().log("PushDBHelper.getPushCtlInfoFromServer invalid no-crashreport col=" + col);
                }
                
                return info;
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.getPushCtlInfoFromServer can not open db for readable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.getPushCtlInfoFromServer error: " + e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return null;
    }
    
    /**
     * Deletes the stored control row. getPushCtlInfoFromServer then returns null.
     */
    public void removePushCtlInfoFromServer()
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                return;
            }
            
            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_ctl_info_from_server", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_ctl_info_from_server", null, null);
            }  
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.removePushCtlInfoFromServer can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.removePushCtlInfoFromServer error: " + e.toString());
        }
    }
    
    /**
     * Clears the table, then writes the control values as one row with the flags encoded as 1 or
     * 0. A null info only clears the table and returns true, logging it the same way as a
     * successful save.
     */
    public boolean savePushCtlInfoFromServer(PushCtlMsgFromServer info)
    {
        try
        {
            SQLiteDatabase pushSQLite = getWritableDatabase();
            if (pushSQLite == null)
            {
                PushLog.inst().log("PushDBHelper.savePushCtlInfoFromServer db=null");
                return false;
            }
            
            if (!(pushSQLite instanceof SQLiteDatabase)){
                pushSQLite.delete("push_ctl_info_from_server", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(pushSQLite,"push_ctl_info_from_server", null, null);
            } 

            if (info == null)
            {
                PushLog.inst().log("PushDBHelper.savePushCtlInfoFromServer successfully save to db");
                return true;
            }
            
            PushLog.inst().log("PushDBHelper.savePushCtlInfoFromServer ver=" + info.mVersion + ", stop=" + info.mStopService + ", notRestart=" + info.mNotRestart + ", no crashreport=" + info.mNoCrashreport);

            ContentValues contentValues = new ContentValues();
            contentValues.put("version", info.mVersion);
            contentValues.put("stop", info.mStopService ? 1 : 0);
            contentValues.put("not_restart", info.mNotRestart ? 1 : 0);
            contentValues.put("no_crash_report", info.mNoCrashreport ? 1 : 0);

            long iRet = -1;
            
            if (!(pushSQLite instanceof SQLiteDatabase)){
                iRet = pushSQLite.insert("push_ctl_info_from_server", null, contentValues);
            } else {
                iRet = NBSSQLiteInstrumentation.insert(pushSQLite,"push_ctl_info_from_server", null, contentValues);        
            }     
            if (iRet < 0)
            {
                PushLog.inst().log("PushDBHelper.savePushCtlInfoFromServer failed on saving to db");
                return false;
            }
            else
            {
                PushLog.inst().log("PushDBHelper.savePushCtlInfoFromServer successfully save to db");
                return true;
            }
        }
        catch (SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.savePushCtlInfoFromServer can not open db for writeable: " + e.toString());
            PushInfoCollector.instance().dbErrorHappened();
            LogFileHelper.log("PushDBHelper.savePushCtlInfoFromServer error: " + e.toString());
        }

        return false;
    }
}
