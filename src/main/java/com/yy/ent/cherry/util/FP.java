/*
 * Null-safe emptiness tests plus a varargs-to-list helper; unlike BlankUtil, whitespace counts as
 * content, so " " is not empty.
 */
package com.yy.ent.cherry.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 常用的空判断与集合小工具
 */
public class FP {

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static <T> boolean empty(T[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(byte[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(int[] a) {
        return a == null || a.length == 0;
    }

    public static <T> List<T> toList(T... xs) {
        List<T> list = new ArrayList<T>();
        // A null array gives an empty list, but toList((T) null) gives a list holding one null;
        // the result is always a new mutable ArrayList.
        if (xs != null) {
            Collections.addAll(list, xs);
        }
        return list;
    }
}
