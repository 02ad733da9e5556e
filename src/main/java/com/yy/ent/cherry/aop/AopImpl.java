/*
 * No-op Aop implementation: both hooks do nothing and never throw.
 */
package com.yy.ent.cherry.aop;

import java.lang.reflect.Method;

public class AopImpl implements Aop {

    @Override
    public void before(Method method, Object[] args) throws Exception {
    }

    @Override
    public void after(Method method, Object[] args) throws Exception {
    }

}
