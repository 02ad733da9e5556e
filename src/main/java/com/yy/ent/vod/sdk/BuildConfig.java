package com.yy.ent.vod.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
