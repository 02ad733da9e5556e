package com.zalsaza.live.utils;

/**
 * Small helpers over strings and collections.
 */
public class FP {
    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(java.util.Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
