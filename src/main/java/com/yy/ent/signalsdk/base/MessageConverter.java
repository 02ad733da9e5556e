/*
 * Declares a two-way conversion between objects and byte arrays, either of which may throw.
 */
package com.yy.ent.signalsdk.base;

import com.yy.ent.cherry.ioc.inject.Exclude;

@Exclude
public interface MessageConverter {
    public byte[] toBytes(Object data) throws Exception;

    public Object fromBytes(byte[] data) throws Exception;
}
