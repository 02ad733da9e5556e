/*
 * Extracts a file name from a path or address, overwrites a file with UTF-8 text, and builds a
 * File in the app's cache directory.
 */
package com.yy.ent.cherry.ext.util;

import android.content.Context;

import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应用的文件工具
 */
public class YYFileUtils extends BasicFileUtils {

    /**
     * @return 路径或地址最后一段（去掉查询串）
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        // With no slash, lastIndexOf gives -1, so the whole string is kept; "a/b.png?x=1" gives
        // "b.png" and a trailing slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 把文本写入文件（覆盖），成功返回true
     */
    public static boolean saveToFile(String content, String path) {
        if (content == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            createFile(path);
            // FileOutputStream truncates the file, so only this text remains; any IOException,
            // including one from createFile, returns false.
            out = new FileOutputStream(path);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            MLog.error("YYFileUtils", "saveToFile error", e);
            return false;
        } finally {
            // A close failure is ignored and does not change the returned result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * @return 应用缓存目录（优先外部存储）下的临时文件，文件本身不创建
     */
    public static File getTempFile(Context context, String name) {
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // fallback to the internal cache.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, name);
    }
}
