/*
 * Sorts files by last-modified time, oldest first, for a cache manager.
 */
package com.yy.ent.mobile.ui.video;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
    final VideoCacheManager cacheManager;

    FileModifiedComparator(VideoCacheManager manager) {
        cacheManager = manager;
    }

    @Override
    public final int compare(Object obj, Object another) {
        File f1 = (File) obj;
        File f2 = (File) another;
        // The long difference is clamped before the int cast: 3,000,000,000 ms becomes 2147483647
        // and -3,000,000,000 becomes -2147483647, so the sign is never lost.
        long diff = f1.lastModified() - f2.lastModified();
        return diff <= 2147483647L ? diff >= -2147483647L ? (int) diff : -2147483647
                : 2147483647;
    }
}
