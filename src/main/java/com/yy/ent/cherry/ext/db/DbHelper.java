/*
 * Makes ORMLite's create and upgrade callbacks final and forwards them to onDbCreate and
 * onDbUpgrade, which may throw SQLException. A failure is logged and rethrown as
 * IllegalStateException, so the database open that triggered the callback fails instead of
 * continuing.
 */
package com.yy.ent.cherry.ext.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.yy.ent.cherry.util.log.MLog;

import java.sql.SQLException;

/**
 * ORMLite open helper of one database; the owner creates and upgrades the tables in onDbCreate
 * and onDbUpgrade.
 */
public abstract class DbHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DbHelper";

    public DbHelper(Context context, String dbName, int dbVersion) {
        // Passes no cursor factory. SQLiteOpenHelper calls onCreate on the first open and
        // onUpgrade when dbVersion is higher than the stored version.
        super(context, dbName, null, dbVersion);
    }

    protected abstract void onDbCreate(SQLiteDatabase database, ConnectionSource connectionSource)
            throws SQLException;

    /**
     * Receives both versions so the owner can step from oldVersion to newVersion, for example from
     * 2 to 4.
     */
    protected abstract void onDbUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                        int oldVersion, int newVersion) throws SQLException;

    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            onDbCreate(database, connectionSource);
        } catch (SQLException e) {
            MLog.error(TAG, "onDbCreate failed", e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                int oldVersion, int newVersion) {
        try {
            onDbUpgrade(database, connectionSource, oldVersion, newVersion);
        } catch (SQLException e) {
            MLog.error(TAG, "onDbUpgrade failed", e);
            throw new IllegalStateException(e);
        }
    }
}
