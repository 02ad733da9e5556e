/*
 * Keeps the long's bits as given: the numeric accessors read them as signed, and only toString
 * prints them unsigned, so a stored -1 prints 18446744073709551615.
 */
package com.yy.ent.cherry.util;

/**
 * 无符号数值，按 long 存储，JsonParser 把它写成普通的 JSON 数字
 */
public class Ulong extends Number {
    private final long value;

    public Ulong(long value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return (int) longValue();
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return longValue();
    }

    @Override
    public double doubleValue() {
        return longValue();
    }

    @Override
    public String toString() {
        return Long.toUnsignedString(value);
    }
}
