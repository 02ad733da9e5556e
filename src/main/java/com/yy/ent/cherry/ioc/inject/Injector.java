/*
 * Walks an object's class chain up to Object and sets each @Inject field to the bean stored under
 * the field's declared type name, first creating and injecting one when none is stored.
 */
package com.yy.ent.cherry.ioc.inject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the @Inject fields of an object, its superclasses' included, with the beans of the
 * fields' types. A type that has no bean yet is created, registered and injected on first use.
 */
public class Injector {

    public static void doInject(Object target) throws Exception {
        if (target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Inject.class)) {
                    continue;
                }
                field.setAccessible(true);
                // A static field is set on its class, so every instance shares it; a type that
                // regist can't instantiate, such as an interface with no stored bean, gets null.
                field.set(Modifier.isStatic(field.getModifiers()) ? null : target, getOrCreate(field.getType()));
            }
        }
    }

    private static Object getOrCreate(Class<?> type) throws Exception {
        String name = type.getName();
        Object bean = BeanFactory.getBean(name);
        if (bean == null) {
            bean = BeanFactory.regist(name);
            // Registered before it is injected, so two beans that inject each other both resolve.
            doInject(bean);
        }
        return bean;
    }
}
