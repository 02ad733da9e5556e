/*
 * Holds three compile-time string constants that readers inline when compiled.
 */
package com.yy.ent.mobile.config;

public class SharedProvider {
    public static final String SHARED_NAME = "yy_info";

    public static final String FIRST_RUN_APP = "first_run_app";
    public static final String PER_CVODID = "per_cvodid";
}
