/*
 * Runtime-retained class annotation carrying the layout resource id that InjectUtils sets on an
 * activity or inflates for a fragment.
 */
package com.yy.ent.cherry.ioc.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Activity/Fragment 的布局，由 InjectUtils 设置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    int value();
}
