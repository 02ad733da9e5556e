package com.yy.ent.show.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
