package com.yy.ent.mobile.common;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
