/*
 * Keeps a small SQLite table that maps a yyuid to a callback string and an index string. Rows are
 * added with the index set to 0, and later rows matched by yyuid get both values replaced. Because
 * DATABASE_VERSION is 2, a database created at version 1 goes through onUpgrade, which drops and
 * rebuilds the table and so loses its rows. clear() empties the table through deleteALL() inside a
 * transaction.
 */
package com.yy.android.udbopensdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class InfoDbHelper extends SQLiteOpenHelper {
    public static final String ID = "id";
    public static final String TABLE_NAME = "udbinfo";
    public static final String CALL_BACK = "callback_";
    public static final String INDEX_IN = "index_";
    public static final String YYUID = "yyuid";

    /**
     * Unlike the account helper, this projection includes ID, so selectAll cursors expose the row
     * id.
     */
    private static final String[] columns = new String[] {ID, CALL_BACK, INDEX_IN, YYUID};

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "OpenUdbinof";
    private static final String TAG = "InfoDbHelper";

    public InfoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);

    }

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
        sb.append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(CALL_BACK + " TEXT,");
        sb.append(INDEX_IN + " TEXT,");
        sb.append(YYUID + " TEXT");
        sb.append(");");
        NBSSQLiteInstrumentation.execSQL(db, sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, " InfoDbHelper onUpgrade + oldVersion =" + oldVersion + " //  newVersion ="
                + newVersion);
        // The existence check guards the DROP TABLE without IF EXISTS; any upgrade ends with an
        // empty table.
        if (tabbleIsExist(db, TABLE_NAME)) {
            deleteTable(db);
        }
        createTable(db);
    }

    /**
     * Same lookup as in the account helper: a count of matching sqlite_master tables greater than
     * zero means the table exists, and errors report false.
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

        // Newest rows come first because AUTOINCREMENT ids increase.
        Cursor c = NBSSQLiteInstrumentation.query(db, TABLE_NAME, columns, null, null, null, null, "id desc");

        return c;
    }


    public long insert(String yyuid, String callBack) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(CALL_BACK, callBack);
        // The integer 0 goes into a TEXT-affinity column, so SQLite stores it as the text "0", the
        // same type that update() later writes.
        cv.put(INDEX_IN, 0);
        cv.put(YYUID, yyuid);
        long rows = NBSSQLiteInstrumentation.insert(db, TABLE_NAME, null, cv);
        db.close();
        return rows;
    }


    public int deleteALL() {
        SQLiteDatabase db = getWritableDatabase();
        // "1" matches every row and makes SQLite report the number of deleted rows
        String whereClause = "1";
        String[] whereArgs = null;
        int count = NBSSQLiteInstrumentation.delete(db, TABLE_NAME, whereClause, whereArgs);

        Log.i("ttttt", count + "");
        return count;
    }

    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        // Calling deleteALL between beginTransaction and endTransaction makes the delete part of
        // this transaction, which is committed because setTransactionSuccessful is called first.
        db.beginTransaction();
        deleteALL();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Matches rows by yyuid and replaces only the callback and index columns. When several rows
     * share a yyuid, all of them change; when none match, nothing is written.
     */
    public void update(String id_ , String yyuid,String callBack ,String index) {
        SQLiteDatabase db = getWritableDatabase();
        String where = YYUID + "=?";
        String[] args = {yyuid};
        ContentValues cv = new ContentValues();
        cv.put(CALL_BACK, callBack);
        cv.put(INDEX_IN, index);
        NBSSQLiteInstrumentation.update(db, TABLE_NAME, cv, where, args);
    }
}
