/*
 * Fixed external-storage paths, each computed once when the class loads and kept even if the
 * storage directory changes later; the yyshow entries end with a slash so file names can be
 * appended directly.
 */
package com.yy.ent.mobile.config;

import android.os.Environment;

public final class StoragePaths {
    // sd卡文件存储目录

    public static final String thumbDir = Environment.getExternalStorageDirectory().getPath()
            + "/yyshow/thumb/";

    public static final String downMusicDir = Environment.getExternalStorageDirectory().getPath()
            + "/yyshow/downmusic/";

    public static final String yycvsdkDir = Environment.getExternalStorageDirectory().getPath()
            + "/yyshow/yycvsdk/";

    /**
     * http数据缓存路径
     */
    public static final String httpDir = Environment.getExternalStorageDirectory().getPath()
            + "/yyshow/http/";
    /**
     * 图片缓存目录
     */
    public static final String imageDir = Environment.getExternalStorageDirectory().getPath()
            + "/yyshow/image/";
    // 其他文件目录
    public static final String savedDir = Environment.getExternalStorageDirectory().getPath()
            + "/yyshow/saved/";
    public static final String cacheDir = Environment.getExternalStorageDirectory().getPath()
            + "/yyshow/cache/";
    /**
     * 音频录制目录
     */
    public static final String audioRecordDir = Environment
            .getExternalStorageDirectory()
            + "/AudioRecord/";
    // yycvsdk 工作目录
    public static final String yycvsdkRootDir = Environment
            .getExternalStorageDirectory()
            + "/yyshow/yycvsdk/";

}
