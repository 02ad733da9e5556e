/*
 * Accepts every file whose name does not end in ".config", the reverse of ConfigFileFilter; the
 * manager field is unused.
 */
package com.yy.ent.mobile.ui.video;

import java.io.File;
import java.io.FileFilter;

final class NonConfigFileFilter implements FileFilter {
    final VideoCacheManager cacheManager;

    NonConfigFileFilter(VideoCacheManager manager) {
        cacheManager = manager;
    }

    public final boolean accept(File file) {
        return !file.getName().endsWith(".config");
    }
}
