/*
 * Reads values from the application's manifest meta-data through the PackageManager. Channel and
 * build-number helpers add defaults on top of that lookup.
 */
package com.yy.ent.cherry.ext.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;

/**
 * For get the meta-data in AndroidManifest.xml
 */
public class AppMetaDataUtil {
	private static final String TAG = "AppMetaDataUtil";

	public static String getChannelID(Context context) {
		String channelId = getAppMetaData(context, "Channel_ID");
		return FP.empty(channelId) ? "official" : channelId;
	}

    /**
     * Returns 0 when the value is empty. Integer.parseInt throws NumberFormatException for a
     * non-numeric value.
     */
    public static int getSvnBuildVersion(Context context) {
        String svn = getAppMetaData(context, "SvnBuildVersion");
        if (!FP.empty(svn)) {
            return Integer.parseInt(svn);
        } else {
            return 0;
        }
    }

    /**
     * Returns null when the key is absent, and "" when the context is null or the lookup throws.
     * The exception case includes a null metaData bundle, whose NullPointerException is caught and
     * logged.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            if (context != null) {
                String packageName = context.getPackageName();
                Object value = context.getPackageManager().getApplicationInfo(
                        packageName, PackageManager.GET_META_DATA)
                        .metaData.get(key);
                return value != null ? value.toString() : null;
            }
        } catch (Exception e) {
            MLog.error(TAG, e.toString());
        }

        return "";
    }
}
