/*
 * Same test as ConfigFileFilter: accepts files ending in ".config", and the manager field plays no
 * part.
 */
package com.yy.ent.mobile.ui.video;

import java.io.File;
import java.io.FileFilter;

final class ConfigFileFilterAlt implements FileFilter {
    final VideoCacheManager cacheManager;

    ConfigFileFilterAlt(VideoCacheManager manager) {
        cacheManager = manager;
    }

    public final boolean accept(File f) {
        return f.getName().endsWith(".config");
    }
}
