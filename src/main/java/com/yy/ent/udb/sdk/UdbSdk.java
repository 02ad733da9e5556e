/*
 * Static holder that configures the OpenUdbSdk, UdbConfig and HiidoSDK singletons and then creates
 * the one shared UdbClient. getClient returns null until init has run.
 */
package com.yy.ent.udb.sdk;

import android.content.Context;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.UdbConfig;
import com.yy.hiidostatis.api.HiidoSDK;

public class UdbSdk {


    private static UdbClient client;

    public static UdbClient getClient() {
        if (client == null)
            clientNullWarning();
        return client;
    }

    private static void clientNullWarning() {
    }

    public static void init(Context context) {
        OpenUdbSdk.INSTANCE.init(context);
        // Crash monitoring is turned off by reading the options object, changing it and writing it
        // back.
        HiidoSDK.Options options = HiidoSDK.instance().getOptions();
        options.isOpenCrashMonitor = false;
        HiidoSDK.instance().setOptions(options);
        //设置UDB的appid
        UdbConfig.INSTANCE.setAppId("YOUR_UDB_APP_ID");
        UdbConfig.INSTANCE.setServerName("lg_udb_mob");
        UdbConfig.INSTANCE.setSMSLoginName("lg_udb_mob");
        UdbConfig.INSTANCE.setConnetTimeout(60);
        UdbConfig.INSTANCE.setRcvTimeOut(30 * 1000);
        UdbConfig.INSTANCE.setIsReportMS1log(true);
        // The client is created last, so it exists only after all the SDK configuration above has
        // been applied.
        client = new UdbClient(context);
    }

}
