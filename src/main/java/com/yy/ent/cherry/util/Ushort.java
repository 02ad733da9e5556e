/*
 * Reads the stored short as 0 to 65535 by masking with 0xFFFF, so short -1 gives 65535, a value
 * intValue holds unchanged.
 */
package com.yy.ent.cherry.util;

/**
 * 无符号数值，按 short 存储，JsonParser 把它写成普通的 JSON 数字
 */
public class Ushort extends Number {
    private final short value;

    public Ushort(short value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return (int) longValue();
    }

    @Override
    public long longValue() {
        return value & 0xFFFFL;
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
