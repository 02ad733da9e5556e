package com.yy.ent.yycvsdk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
