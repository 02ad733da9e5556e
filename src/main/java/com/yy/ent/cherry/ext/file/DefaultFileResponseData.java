/*
 * Mutable wrapper around one byte array; the array is stored and returned as is, without copying,
 * so all callers share it.
 */
package com.yy.ent.cherry.ext.file;

/**
 * Plain holder of the bytes a file request produced.
 */
public class DefaultFileResponseData implements FileResponseData {

    private byte[] mData;

    public DefaultFileResponseData(byte[] data) {
        mData = data;
    }

    @Override
    public void setData(byte[] data) {
        mData = data;
    }

    @Override
    public byte[] getData() {
        return mData;
    }
}
