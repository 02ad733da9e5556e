package com.yy.ent.mobile.live;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
