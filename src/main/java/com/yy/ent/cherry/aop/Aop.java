/*
 * Contract for before and after hooks receiving a reflected method and its arguments.
 */
package com.yy.ent.cherry.aop;

import java.lang.reflect.Method;

public interface Aop {
    void before(Method method, Object[] args) throws Exception;

    void after(Method method, Object[] args) throws Exception;
}
