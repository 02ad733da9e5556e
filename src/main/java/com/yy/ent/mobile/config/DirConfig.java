/*
 * Resolves the app's working paths. Most getters build an absolute path under the BasicConfig root
 * directory on first use, cache it in a static field and return the cached string afterwards. The
 * video cache path is rebuilt on every call as a relative path under yyshow. getSavedDir also
 * creates its directory, and getCrashLogFile its file, on the first call, logging failures instead
 * of throwing. The root must be set before any getter first runs, since a cached path never
 * changes later.
 */
package com.yy.ent.mobile.config;

import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.io.IOException;

public final class DirConfig {
    //yycvsdk配置文件路径(绝对)
    private static String yycvsdkDir;
    //yycloud配置文件路径(绝对)
    private static String yycloudDir;
    //sdk运行时日志(绝对)
    private static String sdkLogDir;
    //崩溃日志文件(绝对)
    private static String crashLogFile;
    /**
     * Cached on the first getSavedDir call; unlike the other absolute paths, its directory is
     * created at that moment.
     */
    private static String savedDir;

    public static String getYycvsdkDir() {
        if (yycvsdkDir == null) {
            yycvsdkDir = buildAbsoluteDir("yycvsdk");
        }
        return yycvsdkDir;
    }

    public static String getYycloudDir() {
        if (yycloudDir == null) {
            yycloudDir = buildAbsoluteDir("yycloud");
        }
        return yycloudDir;
    }

    public static String getSavedDir() {
        if (savedDir == null) {
            savedDir = buildAbsoluteDir("saved");
            try {
                File f = new File(savedDir);
                if (!f.exists())
                    f.mkdirs();
            } catch (Exception e) {
                MLog.error("DirConfig", e);
            }
        }
        return savedDir;
    }

    public static String getSdkLogDir() {
        if (sdkLogDir == null) {
            sdkLogDir = buildAbsoluteDir("logs", "sdklog");
        }
        return sdkLogDir;
    }

    public static String getVideoCacheDir() {
        return getRelativeDir("cache", "video");
    }

    public static String getCrashLogFile() {
        if (crashLogFile == null) {
            // Resolves to root/logs/show_crash.log and creates the empty file once here; an
            // IOException is only logged, so the path is still cached and returned.
            crashLogFile = buildAbsoluteDir("logs", "show_crash.log");
            File logFile = new File(crashLogFile);
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    MLog.error("DirConfig", e);
                }
            }
        }

        return crashLogFile;
    }

    /**
     * Joins each segment onto the root with File.separator, e.g. a root of /r with
     * ("logs","sdklog") yields /r/logs/sdklog; every call logs the result.
     */
    private static String buildAbsoluteDir(String ... dirs) {
        String rootDir = BasicConfig.getInstance().getRootDir().getAbsolutePath();
        if (!FP.empty(dirs)) {
            StringBuffer buffer = new StringBuffer();
            for (String dirName : dirs) {
                buffer.append(File.separator).append(dirName);
            }
            rootDir = rootDir.concat(buffer.toString());
        }
        MLog.info("DirConfig", "getAbsoluteDir=%s", rootDir);
        return rootDir;
    }

    public static String getRelativeDir(String ... dirs) {
        String relativeRootDir = "yyshow";
        if (!FP.empty(dirs)) {
            StringBuffer buffer = new StringBuffer();
            for (String dirName : dirs) {
                buffer.append(File.separator).append(dirName);
            }
            relativeRootDir = relativeRootDir.concat(buffer.toString());
        }
        MLog.info("DirConfig", "getRelativeDir=%s", relativeRootDir);
        return relativeRootDir;
    }
}
