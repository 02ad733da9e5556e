/*
 * A process-wide singleton of settings: a debug flag set by the app, and directories given
 * relative to external storage, which are created when set. Each getter returns null until its
 * setter has run.
 */
package com.yy.ent.cherry.ext.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.yy.ent.cherry.Cherry;

import java.io.File;

/**
 * 公用配置：调试开关，以及日志、配置、根目录（相对外部存储根目录给出）
 */
public class BasicConfig {
    private static final BasicConfig INSTANCE = new BasicConfig();

    private boolean debuggable;
    private File logDir;
    private File configDir;
    private File rootDir;

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    /**
     * @return Cherry.init 时给出的应用Context
     */
    public Context getAppContext() {
        return Cherry.getAppContext();
    }

    /**
     * @return 应用是否以 debuggable 构建
     */
    public boolean isDebugMode(Context context) {
        // Reads the debuggable flag of the build, which is separate from the field set through
        // setDebuggable. A null context gives false.
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public File getLogDir() {
        return logDir;
    }

    public void setLogDir(String dir) {
        logDir = externalDir(dir);
    }

    public void setConfigDir(String dir) {
        configDir = externalDir(dir);
    }

    public File getRootDir() {
        return rootDir;
    }

    public void setRootDir(String dir) {
        rootDir = externalDir(dir);
    }

    /**
     * Joins the relative path to the external storage root, e.g. logs becomes <root>/logs, and
     * creates missing folders. The mkdirs result is not checked, so the folder returned may still
     * be missing.
     */
    private static File externalDir(String relative) {
        File dir = new File(Environment.getExternalStorageDirectory(), relative);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
