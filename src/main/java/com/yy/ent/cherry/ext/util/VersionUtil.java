/*
 * Reads this app's versionName and versionCode through the package manager and splits the name
 * into numeric major, minor and build parts plus a snapshot flag. Any lookup failure is logged and
 * leaves empty or zero values instead of throwing.
 */
package com.yy.ent.cherry.ext.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yy.ent.cherry.util.log.MLog;

/**
 * 应用版本信息，取自清单的 versionName / versionCode
 */
public class VersionUtil {

    /**
     * Fields keep their defaults (zeros, false, empty name) when the version can't be read.
     */
    public static class Ver {
        public int major;
        public int minor;
        public int build;
        public int code;
        /**
         * versionName 带 SNAPSHOT 的开发版本
         */
        public boolean isSnapshot;
        public String name = "";

        /**
         * @return "major.minor.build"
         */
        public String getVersionNameFor3GReq() {
            return major + "." + minor + "." + build;
        }

        public String feedbackVersionName(Context context) {
            // Yields e.g. 1.2.3(45), with -SNAPSHOT appended for snapshot builds.
            return getVersionNameFor3GReq() + "(" + code + ")" + (isSnapshot ? "-SNAPSHOT" : "");
        }
    }

    public static String getLocalName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static Ver getLocalVer(Context context) {
        Ver ver = new Ver();
        PackageInfo info = getPackageInfo(context);
        if (info == null || info.versionName == null) {
            return ver;
        }
        ver.name = info.versionName;
        ver.code = info.versionCode;
        // Upper-casing first makes the match case-insensitive, so "1.0-snapshot" counts.
        ver.isSnapshot = info.versionName.toUpperCase().contains("SNAPSHOT");
        // Splitting on runs of non-digits keeps the digit groups in order: "v1.2.3-SNAPSHOT" gives
        // "", "1", "2", "3". Empty parts are skipped and groups past the third are ignored.
        String[] parts = info.versionName.split("[^0-9]+");
        int i = 0;
        for (String p : parts) {
            if (p.length() == 0) {
                continue;
            }
            // A digit group too long for an int parses as 0.
            int v = StringUtils.safeParseInt(p);
            if (i == 0) {
                ver.major = v;
            } else if (i == 1) {
                ver.minor = v;
            } else if (i == 2) {
                ver.build = v;
            }
            i++;
        }
        return ver;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            MLog.error("VersionUtil", "getPackageInfo error", e);
            return null;
        }
    }
}
