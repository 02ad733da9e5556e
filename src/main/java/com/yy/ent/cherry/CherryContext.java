/*
 * Wraps the application Context and forwards bean lookup, storage and removal to the static
 * BeanFactory, so every CherryContext instance works on the same bean store.
 */
package com.yy.ent.cherry;

import android.content.Context;

import com.yy.ent.cherry.ioc.inject.BeanFactory;

public class CherryContext {

    private Context applicationContext;

    public CherryContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public <T> T getBean(String clazzName) {
        return BeanFactory.getBean(clazzName);
    }

    public void putBean(String clazzName, Object clazzInstance) {
        BeanFactory.prepare(clazzName, clazzInstance);
    }

    public void removeBean(String clazzName) {
        BeanFactory.remove(clazzName);
    }
}
