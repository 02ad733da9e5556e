/*
 * Supplies the shenqu directory inside the app's disk cache, creating it when it is needed.
 */
package com.yy.ent.mobile.ui.storage;

import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.http.DiskCache;

import java.io.File;

public final class ShenquPaths {

    /**
     * shenqu缓存文件的相对路径
     */
    public final static String SHENQU_DIR = "yymobile" + File.separator + "shenqu";

    private static String SPLASH_VERSION_KEY = "splash_first_use_version";

    /**
     * 获取缓存目录下的shenqu目录路径，不存在时创建。
     */
    public static String getShenquDir() {
        // Built from the app context held by BasicConfig, so that context must be set before the
        // first call.
        String dir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "yymobile")
                .getAbsolutePath() + File.separator + "shenqu";
        File file = new File(dir);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
        return dir;
    }
}
