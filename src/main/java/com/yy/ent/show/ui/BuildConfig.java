package com.yy.ent.show.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
