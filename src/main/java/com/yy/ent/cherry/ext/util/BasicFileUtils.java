/*
 * File helpers: one checks that a path names an existing file, the other makes sure a file and its
 * parent directories exist.
 */
package com.yy.ent.cherry.ext.util;

import java.io.File;
import java.io.IOException;

/**
 * 基础文件工具
 */
public class BasicFileUtils {

    public static boolean isFileExisted(String path) {
        // Null or empty paths return false without touching the file system.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * 创建文件（连同缺少的上级目录），已存在时直接返回
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if it fails, createNewFile below throws
            // IOException.
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }
}
