package com.yy.ent.vod.sdk;

import android.content.Context;

import com.yy.ent.cherry.util.log.MLog;

public final class VodSdk {


    private static VodClient client;

    /**
     * Logs a warning and returns null when init has not been called.
     */
    public static VodClient getClient() {
        if (client == null)
            MLog.warn("VodSdk", "getVideoInfo ZalsaZaVODClient is not init,please invoke VodSdk.init", "");
        return client;
    }

    /**
     * 初始化视频SDK
     *
     * @param context 应用app上下文
     * @param appId   存储 id
     * @param appType 存储空间类型
     * @param appSign 存储空间关联签名
     */
    public static void init(Context context, String appId, int appType, String appSign) {

        // Each init replaces the shared client, so any earlier client stops being reachable from
        // here.
        client = new VodClient(context, appId, appType, appSign);
    }
}
