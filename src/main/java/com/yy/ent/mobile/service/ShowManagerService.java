/*
 * Bootstraps the app's core services and keeps the local database schema in step. init obtains or
 * creates one shared ShowManagerService, then starts the HTTP, image and file request managers,
 * the preferences and the DbManager for the "core" database at version 4. When Cherry dispatches a
 * database upgrade event, onDbUpgradeRes adds whichever of three columns tb_UserInfo still lacks.
 * Before each ALTER it calls hasColumn to read the table's current column names.
 */
package com.yy.ent.mobile.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.ServiceHandler;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.db.DbManager;
import com.yy.ent.cherry.ext.file.FileRequestManager;
import com.yy.ent.cherry.ext.http.RequestManager;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.util.PrefsManager;

public class ShowManagerService extends BaseService {

    private static final String TAG = "ShowManagerService";

    private static ShowManagerService service;

    @Inject
    private VideoService videoService;

    public static void init(Context context) {
        // Prefers the instance held in Cherry's bean registry. Only when none is found is a new
        // one built and handed to Cherry.inject for its @Inject fields.
        service = (ShowManagerService) Cherry.getBean(ShowManagerService.class.getName());
        if (service == null) {
            service = new ShowManagerService();
            Cherry.inject(service);
        }
        // Runs on every init call, whether the instance was found or newly created, so each call
        // repeats the manager setup.
        service.initCore(context);
    }

    /**
     * Schema version passed to DbManager for the "core" database. The upgrade handler decides each
     * column by its name, not by oldVersion, so it gives the same result from any earlier version.
     */
    private static final int CURRENT_DB_VERSION = 4;

    private void initCore(Context context) {
        RequestManager.instance().init(context, DirConfig.getRelativeDir("http"));
        ImageManager.instance().init(context, DirConfig.getRelativeDir("image"));
        FileRequestManager.instance().init(context);

        PrefsManager.init(context);
        DbManager.init(context, "com.yy.ent.mobile.model.*", "core", CURRENT_DB_VERSION);
    }

    /**
     * Called through Cherry's dispatch when DbManager reports an upgrade. Each ALTER adds one
     * column to tb_UserInfo and runs only when that column is not already present.
     */
    @ServiceHandler("com.yy.ent.cherry.ext.db.onDbUpgrade")
    public void onDbUpgradeRes(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        String sql = "alter table tb_UserInfo add cid varchar(10)";
        String sql2 = "alter table tb_UserInfo add liveTags varchar(32)";
        String sql3 = "alter table tb_UserInfo add liveIntroduce varchar(32)";

        MLog.info(TAG, "alter sqlite zonehost=%s,uid=%s,musicId=%s", new Object[]{sql, sql2, sql3});
        MLog.info(TAG, "onDbUpgradeRes oldVersion=%d,newVersion=%d", new Object[]{Integer.valueOf(oldVersion), Integer.valueOf(newVersion)});

        // Checking first lets the handler run again, or run on a table that already has some of
        // the columns, without an ALTER failing on a duplicate column.
        if (!hasColumn(db, "cid")) {
            // When db is a SQLiteDatabase, as its declared type makes the usual case, the
            // statement goes through NBSSQLiteInstrumentation.execSQL rather than a direct
            // db.execSQL call.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL(db, sql);
            }
        }
        if (!hasColumn(db, "liveTags")) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql2);
            } else {
                NBSSQLiteInstrumentation.execSQL(db, sql2);
            }
        }
        if (!hasColumn(db, "liveIntroduce")) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql3);
            } else {
                NBSSQLiteInstrumentation.execSQL(db, sql3);
            }
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String column) {
        // LIMIT 0 fetches no rows, but the cursor still carries the table's column names, so
        // getColumnIndex returns -1 only when the column is absent. The cursor is closed in
        // finally even if the lookup throws.
        Cursor cursor = db.rawQuery("select * from tb_UserInfo limit 0", null);
        try {
            return cursor.getColumnIndex(column) != -1;
        } finally {
            cursor.close();
        }
    }


}
