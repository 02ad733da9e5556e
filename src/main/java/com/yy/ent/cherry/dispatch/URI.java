/*
 * Runtime-retained annotation with one string value and no target restriction.
 */
package com.yy.ent.cherry.dispatch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface URI {
    String value();
}
