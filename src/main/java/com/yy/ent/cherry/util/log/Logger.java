/*
 * Static front for tag-and-message logging. init hands the configured directory to MLog once, and
 * each level method passes its arguments straight to the matching MLog call, so this class keeps
 * no state of its own.
 */
package com.yy.ent.cherry.util.log;

import android.os.Environment;

/**
 * Plain tag/message logging for the SDK glue; forwards to MLog, whose file output goes to the
 * directory given to init.
 */
public class Logger {

    /**
     * Settings holder for init. Its dir default is computed from external storage when the config
     * is constructed, so set dir before passing the config to init.
     */
    public static class LogConfig {
        /**
         * Absolute directory of the log files.
         */
        public String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/logs";
    }

    public static void init(LogConfig config) {
        MLog.initialize(config.dir);
    }

    public static void verbose(String tag, String msg) {
        MLog.verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        MLog.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        MLog.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        MLog.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        MLog.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        MLog.error(tag, msg, t);
    }
}
