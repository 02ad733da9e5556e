/*
 * Accepts only files whose name ends with ".config"; accept never uses the stored manager.
 */
package com.yy.ent.mobile.ui.video;

import java.io.File;
import java.io.FileFilter;

final class ConfigFileFilter implements FileFilter {
    final VideoCacheManager cacheManager;

    ConfigFileFilter(VideoCacheManager manager) {
        cacheManager = manager;
    }

    public final boolean accept(File file) {
        return file.getName().endsWith(".config");
    }
}
