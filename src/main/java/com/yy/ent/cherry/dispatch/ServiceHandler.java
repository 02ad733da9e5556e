/*
 * Runtime-retained method annotation whose value names the service event that notifyServices
 * dispatches to that method.
 */
package com.yy.ent.cherry.dispatch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Service层注解，用于监听某种Event
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceHandler {
    String value();
}
