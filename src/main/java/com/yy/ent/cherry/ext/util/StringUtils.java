/*
 * Null-tolerant emptiness checks and an int parse that returns 0 instead of throwing.
 */
package com.yy.ent.cherry.ext.util;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * @return 解析失败时返回0
     */
    public static int safeParseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42, while "4x" or an out-of-range
            // value gives 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
