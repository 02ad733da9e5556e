/*
 * Accepts plain files whose name contains "trace" anywhere and always rejects directories.
 */
package com.yy.sdk.crashreport.anr;

import java.io.File;
import java.io.FileFilter;

final class TraceFileFilter implements FileFilter {
    @Override
    public final boolean accept(File pathname) {
        return !pathname.isDirectory() && pathname.getName().contains("trace");
    }
}
