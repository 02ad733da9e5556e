/*
 * Runtime method annotation listing view ids; InjectUtils calls the method when one of them is
 * clicked, passing the view if the method takes one parameter.
 */
package com.yy.ent.cherry.ioc.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定到这些 id 的 View 的点击方法，参数为被点击的 View
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
