/*
 * Raw bytes that performRequest hands to the request's parse step.
 */
package com.yy.ent.cherry.ext.file;

public interface FileResponseData {

    public void setData(byte[] data);

    /** The response data. */
    public byte[] getData();
}
