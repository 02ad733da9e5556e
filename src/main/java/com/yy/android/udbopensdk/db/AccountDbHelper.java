/*
 * Keeps a local SQLite table of saved account records: each row holds login name, password text,
 * last login time and type, tokens and several user ids, all stored as TEXT. The helper creates
 * the table on first open and recreates it on a schema upgrade. Reads return caller-owned cursors
 * ordered newest first. Writes either add a row, rewrite a row matched by YY_UID, or change one
 * row's last login type matched by account name. clear() walks selectAll() and calls delete() for
 * each name it finds.
 */
package com.yy.android.udbopensdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class AccountDbHelper extends SQLiteOpenHelper {
    public static final String ID = "id";
    public static final String TABLE_NAME = "account";
    public static final String ACCOUNT_NAME = "accountName";
    public static final String ACCOUNT_PWD = "accountPwd";
    public static final String LAST_LOGTIME = "Last_logintTime";
    public static final String LAST_LOGINTYPE = "Last_loginType";
    public static final String lOGMSG = "logmsg";
    public static final String LOGIN_TYPE = "LoginType";
    public static final String ACCOUNT_INFO = "AccountInfo";
    public static final String YY_UID = "YyUid";
    public static final String YY_ID = "YyId";
    public static final String MOBILE_PHONE = "MobilePhone";
    public static final String ACCESS_TOKEN = "AccessToken";
    public static final String UDB_UID = "UdbUid";

    /**
     * Projection used only by selectAll(); it omits ID, so those cursors have no id column,
     * whereas the queryBy methods pass a null projection and return every column including id.
     */
    private static final String[] columns = new String[] {ACCOUNT_NAME, ACCOUNT_PWD,
            LAST_LOGTIME, LAST_LOGINTYPE, lOGMSG, LOGIN_TYPE, ACCOUNT_INFO,
            YY_UID, YY_ID, UDB_UID, MOBILE_PHONE,ACCESS_TOKEN};

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "OpenUdb";
    private static final String TAG = "AccountDbHelper";

    /**
     * The database file is named DATABASE_NAME; Android calls onCreate or onUpgrade the first time
     * a readable or writable database is requested, not in this constructor.
     */
    public AccountDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);

    }

    /**
     * Plain DROP TABLE with no IF EXISTS fails when the table is absent, so onUpgrade checks
     * tabbleIsExist first.
     */
    private void deleteTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE  ").append(TABLE_NAME).append(";");
        NBSSQLiteInstrumentation.execSQL(db, sb.toString());
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);
        sb.append(" (");
        // AUTOINCREMENT ids only grow, which makes the "id desc" ordering in the queries mean
        // newest row first.
        sb.append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(ACCOUNT_NAME + " TEXT,");
        sb.append(ACCOUNT_PWD + " TEXT,");
        sb.append(LAST_LOGTIME + " TEXT,");
        sb.append(LAST_LOGINTYPE + " TEXT,");
        sb.append(lOGMSG + " TEXT,");
        sb.append(LOGIN_TYPE + " TEXT,");
        sb.append(ACCOUNT_INFO + " TEXT,");
        sb.append(YY_UID + " TEXT,");
        sb.append(YY_ID + " TEXT,");
        sb.append(UDB_UID + " TEXT,");
        sb.append(MOBILE_PHONE + " TEXT,");
        sb.append(ACCESS_TOKEN + " TEXT");
        sb.append(");");
        NBSSQLiteInstrumentation.execSQL(db, sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, " AccountDbHelper onUpgrade + oldVersion =" + oldVersion + " //  newVersion ="
                + newVersion);
        // Any upgrade discards every stored account: an existing table is dropped and an empty one
        // is created. For example, moving from version 1 to 2 leaves zero rows.
        if (tabbleIsExist(db, TABLE_NAME)) {
            deleteTable(db);
        }
        createTable(db);
    }

    /**
     * Counts sqlite_master entries of type 'table' with the trimmed name. "account " becomes
     * "account", giving a count of 1 and so true. A null name, no row, or any exception gives
     * false.
     */
    public boolean tabbleIsExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        if (tabName == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
            SQLiteDatabase sqliteDatabase = db;
            cursor = NBSSQLiteInstrumentation.rawQuery(sqliteDatabase,sql,new String[] {tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Cursor selectAll() {
        SQLiteDatabase db = getReadableDatabase();

        // Sorting by id descending returns the most recently inserted account first.
        Cursor c = NBSSQLiteInstrumentation.query(db, TABLE_NAME, columns, null, null, null, null, "id desc");

        return c;
    }

    public Cursor queryByName(String accountName) {
        SQLiteDatabase db = getReadableDatabase();
        String selection = "accountName=?";
        String[] selectionArgs = new String[] {accountName};

        // Several rows can share a name because nothing enforces uniqueness, so the cursor may
        // hold more than one match, newest first.
        Cursor c = NBSSQLiteInstrumentation.query(db, TABLE_NAME, null, selection, selectionArgs, null, null, "id desc");

        return c;
    }

    public Cursor queryByYYUID(String yyUid) {
        SQLiteDatabase db = getReadableDatabase();
        String selection = "YyUid=?";
        String[] selectionArgs = new String[] {yyUid};

        Cursor c = NBSSQLiteInstrumentation.query(db, TABLE_NAME, null, selection, selectionArgs, null, null, "id desc");

        return c;
    }

    /**
     * The argument order differs from the column order: lastLoginType comes before lastLoginTime,
     * and accessToken comes before mobilePhone. Callers must follow the parameter list. The return
     * value is the long passed back by the insert wrapper; for SQLiteDatabase.insert that is the
     * new row id, or -1 on failure.
     */
    public long insert(String accountName, String accountPwd, String lastLoginType,
                       String lastLoginTime, String logmsg, String loginType, String accountInfo,
                       String yyUid, String yyId, String udbUid,String accessToken ,String mobilePhone) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ACCOUNT_NAME, accountName);
        cv.put(ACCOUNT_PWD, accountPwd);
        cv.put(LAST_LOGINTYPE, lastLoginType);
        cv.put(LAST_LOGTIME, lastLoginTime);
        cv.put(lOGMSG, logmsg);
        cv.put(LOGIN_TYPE, loginType);
        cv.put(ACCOUNT_INFO, accountInfo);
        cv.put(YY_UID, yyUid);
        cv.put(YY_ID, yyId);
        cv.put(UDB_UID, udbUid);
        cv.put(MOBILE_PHONE, mobilePhone);
        cv.put(ACCESS_TOKEN, accessToken);
        long rows = NBSSQLiteInstrumentation.insert(db, TABLE_NAME, null, cv);
        db.close();
        return rows;
    }

    /**
     * Removes every row whose name equals accountName and returns how many were removed, which is
     * 0 when none match.
     */
    public int delete(String accountName) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "accountName=?";
        String[] whereArgs = {accountName};
        int count = NBSSQLiteInstrumentation.delete(db, TABLE_NAME, whereClause, whereArgs);
        Log.i("ttttt", count + "");
        return count;
    }

    public void clear() {
        String accountName = null;
        SQLiteDatabase db = getWritableDatabase();
        // The deletes run inside one transaction on the writable database.
        // setTransactionSuccessful must come before endTransaction, otherwise the deletions are
        // rolled back.
        db.beginTransaction();
        Cursor c = selectAll();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            accountName = c.getString(c.getColumnIndex(ACCOUNT_NAME));
            // When a name appears twice, the first delete removes both rows. The second pass over
            // that name then deletes 0 rows.
            delete(accountName);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Rows are matched on YY_UID, not on name, and every column of each match is overwritten. If
     * no row has that yyUid, nothing is written and no row is added.
     */
    public void update(String accountName, String accountPwd, String lastLoginType,
                       String lastLoginTime, String logmsg, String loginType, String accountInfo,
                       String yyUid, String yyId, String udbUid,String accessToken, String mobilePhone) {
        SQLiteDatabase db = getWritableDatabase();
        String where = YY_UID + "=?";
        String[] args = {yyUid};
        ContentValues cv = new ContentValues();
        cv.put(ACCOUNT_NAME, accountName);
        cv.put(ACCOUNT_PWD, accountPwd);
        cv.put(LAST_LOGINTYPE, lastLoginType);
        cv.put(LAST_LOGTIME, lastLoginTime);
        cv.put(lOGMSG, logmsg);
        cv.put(LOGIN_TYPE, loginType);
        cv.put(ACCOUNT_INFO, accountInfo);
        cv.put(YY_UID, yyUid);
        cv.put(YY_ID, yyId);
        cv.put(UDB_UID, udbUid);
        cv.put(MOBILE_PHONE, mobilePhone);
        cv.put(ACCESS_TOKEN, accessToken);
        NBSSQLiteInstrumentation.update(db, TABLE_NAME, cv, where, args);
    }

    /**
     * Changes only LAST_LOGINTYPE for rows with this name; writing ACCOUNT_NAME again puts back
     * the same value.
     */
    public void updateLoginState(String accountName, String loginType) {
        SQLiteDatabase db = getWritableDatabase();
        String where = ACCOUNT_NAME + "=?";
        String[] args = {accountName};

        ContentValues cv = new ContentValues();
        cv.put(ACCOUNT_NAME, accountName);
        cv.put(LAST_LOGINTYPE, loginType);
        NBSSQLiteInstrumentation.update(db, TABLE_NAME, cv, where, args);
    }
}
