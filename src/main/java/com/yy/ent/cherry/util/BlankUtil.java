/*
 * Null-safe blank tests for strings, collections, maps and arrays, picked by the argument's
 * compile-time type.
 */
package com.yy.ent.cherry.util;

import java.util.Collection;
import java.util.Map;

/**
 * 空值判断：null、去空格后为空的字符串、空集合和空数组都算空
 */
public class BlankUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isBlank(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isBlank(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isBlank(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isBlank(byte[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isBlank(Object o) {
        // Only a String is inspected; any other non-null object, even an empty list passed as
        // Object, counts as not blank.
        if (o instanceof String) {
            return isBlank((String) o);
        }
        return o == null;
    }
}
