/*
 * sendCommand needs open() to have run first, because mHandler is only set there. Commands run in
 * posting order on this thread's looper. Each result is then logged and passed to
 * Cherry.notityServices on this same background thread, not on the caller's thread.
 */
package com.yy.ent.cherry.ext.db;

import android.os.Handler;
import android.os.HandlerThread;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.log.MLog;

/**
 * A DbContext that runs its commands one after another on its own thread and hands each result
 * to the services as the event named by the command's uri (see @ServiceHandler).
 */
public abstract class DbThread extends HandlerThread implements DbContext {

    protected final String dbName;
    protected DbHelper dbHelper;
    protected final DbLogger logger;
    private Handler mHandler;

    public DbThread(String name, String dbName) {
        super(name);
        this.dbName = dbName;
        this.logger = new DbLogger(name);
    }

    /**
     * Creates the helper on the calling thread, so that getDbHelper() answers right after, then
     * starts the command thread.
     */
    @Override
    public synchronized void open() {
        // A second open returns at once, so the thread is not started twice, which Thread.start
        // would reject.
        if (mHandler != null) {
            return;
        }
        createDbHelper(dbName);
        start();
        // getLooper blocks until the started thread has created its looper, so the handler is
        // bound to the command thread.
        mHandler = new Handler(getLooper());
    }

    @Override
    public void sendCommand(final DbCommand cmd) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cmd.realExecute();
                logger.info("command " + cmd.getUri() + " result " + cmd.getResult().result);
                Cherry.notityServices(cmd.getUri(), cmd.getResult());
            }
        });
    }

    @Override
    public DbHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    public void closeDbHelper() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Logs under the thread's name.
     */
    protected static class DbLogger {
        private final String mTag;

        DbLogger(String tag) {
            mTag = tag;
        }

        public void info(String msg) {
            MLog.info(mTag, msg);
        }
    }
}
