/*
 * Reads the stored int as 0 to 4294967295 by masking into a long, so int -1 gives 4294967295;
 * intValue casts back and returns -1 for it.
 */
package com.yy.ent.cherry.util;

/**
 * 无符号数值，按 int 存储，JsonParser 把它写成普通的 JSON 数字
 */
public class Uint extends Number {
    private final int value;

    public Uint(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return (int) longValue();
    }

    @Override
    public long longValue() {
        return value & 0xFFFFFFFFL;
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
        return String.valueOf(longValue());
    }
}
