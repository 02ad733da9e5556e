/*
 * Picks the URI environment once at startup: a snapshot build selects Dev and any other build
 * Product, then hands the choice to UriProvider.init, which fills every request URL, so init must
 * run before those URLs are read.
 */
package com.yy.ent.mobile.config;

import android.content.Context;

import com.yy.ent.cherry.ext.util.VersionUtil;
import com.yy.ent.cherry.util.log.MLog;

/**
 * 环境配置，一般用于分离开发/生产环境
 */
public final class Env {
    private static final Env instance = new Env();

    private Env() {}

    public static Env getInstance() {
        return instance;
    }

    /**
     * Uri环境配置
     */
    public static enum UriSetting {
        Dev, Product, Test
    }

    public final void init(Context ctx) {

        boolean isDev = VersionUtil.getLocalVer(ctx).isSnapshot;
        //init uri
        MLog.info(this, "isSnapshot=%b", isDev);
        UriSetting setting = UriSetting.Product;
        if (isDev) {
            setting = UriSetting.Dev;
        }
        UriProvider.init(setting);
    }
}
