/*
 * Keeps one process-wide instance per class name. Creation and injection run in two passes, so
 * every scanned bean exists before any @Inject field is resolved, and Injector creates on demand
 * any type the scan missed. A name already stored is never recreated, though prepare and remove
 * change the map by hand.
 */
package com.yy.ent.cherry.ioc.inject;

import android.content.Context;

import com.yy.ent.cherry.util.log.MLog;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The container: beans stored under their class name. init creates one bean of each concrete
 * class of the base package (not @Exclude, not inner, with a no-argument constructor), then
 * fills their @Inject fields.
 */
public class BeanFactory {
    private static final String TAG = "BeanFactory";
    private static final Map<String, Object> beans = new ConcurrentHashMap<String, Object>();

    public static void init(Context context, String basePackage) {
        List<Object> created = new ArrayList<Object>();
        for (String name : PackageUtils.findClassesInPackage(basePackage, context)) {
            // "$" marks nested and anonymous classes; a name already stored, e.g. through prepare,
            // keeps its bean.
            if (name.contains("$") || beans.containsKey(name)) {
                continue;
            }
            // Throwable is caught, so one class that fails to load or construct doesn't end the
            // scan.
            try {
                // Loaded without static initialization, so rejected classes never run their
                // initializers.
                Class<?> clazz = Class.forName(name, false, BeanFactory.class.getClassLoader());
                if (!isBeanClass(clazz)) {
                    continue;
                }
                Object bean = regist(name);
                if (bean != null) {
                    created.add(bean);
                }
            } catch (Throwable e) {
                MLog.error(TAG, "init bean " + name + " error", e);
            }
        }
        // Second pass: a field typed as another scanned bean finds it already stored instead of
        // creating it on demand.
        for (Object bean : created) {
            try {
                Injector.doInject(bean);
            } catch (Throwable e) {
                MLog.error(TAG, "inject bean " + bean.getClass().getName() + " error", e);
            }
        }
        MLog.info(TAG, "init %s: %d beans", basePackage, created.size());
    }

    private static boolean isBeanClass(Class<?> clazz) {
        int mod = clazz.getModifiers();
        // getConstructor finds only a public no-argument constructor, so classes with a private
        // constructor or only parameterized ones are skipped.
        if (clazz.isInterface() || clazz.isEnum() || clazz.isAnnotation() || Modifier.isAbstract(mod)
                || !Modifier.isPublic(mod) || clazz.isAnnotationPresent(Exclude.class)) {
            return false;
        }
        try {
            clazz.getConstructor();
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Creates the bean of that class with its no-argument constructor and stores it, unless one
     * is stored already. Its @Inject fields are not filled here.
     *
     * @return the stored bean, or null when it can't be created
     */
    public static synchronized Object regist(String className) {
        // Check-then-create is synchronized, so concurrent regist calls for one name yield one
        // instance.
        Object bean = beans.get(className);
        if (bean != null) {
            return bean;
        }
        try {
            // On failure nothing is stored and null is returned, so a later call tries again.
            bean = Class.forName(className, true, BeanFactory.class.getClassLoader()).newInstance();
            beans.put(className, bean);
        } catch (Throwable e) {
            MLog.error(TAG, "regist " + className + " error", e);
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(String className) {
        return (T) beans.get(className);
    }

    public static void prepare(String className, Object bean) {
        // Replaces any stored bean; objects already injected keep the old one.
        beans.put(className, bean);
    }

    public static void remove(String className) {
        beans.remove(className);
    }
}
