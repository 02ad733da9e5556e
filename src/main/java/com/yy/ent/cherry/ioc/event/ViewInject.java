/*
 * Runtime field annotation holding the view id that InjectUtils finds under the root and stores in
 * the field.
 */
package com.yy.ent.cherry.ioc.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 按 id 查找并赋给字段的 View
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();
}
