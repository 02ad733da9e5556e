package com.yy.ent.analytics;

/**
 * Automatically generated file. DO NOT MODIFIY
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
