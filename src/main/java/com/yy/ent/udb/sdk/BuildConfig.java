package com.yy.ent.udb.sdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
