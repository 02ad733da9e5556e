package com.yy.ent.show.service;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
