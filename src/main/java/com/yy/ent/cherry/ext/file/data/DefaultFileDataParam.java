/*
 * Mutable holder of a data key and a directory name that is resolved under the external storage
 * root. Requests resolve their file in their constructors, so a later setDataKey changes getKey
 * but not that file.
 */
package com.yy.ent.cherry.ext.file.data;

public class DefaultFileDataParam implements FileDataParam {

    protected String mDataDir;
    protected String mDataKey;

    public DefaultFileDataParam(String dataDir, String dataKey) {
        this.mDataDir = dataDir;
        this.mDataKey = dataKey;
    }

    @Override
    public void setDataDir(String dataDir) {
        this.mDataDir = dataDir;
    }

    @Override
    public String getDataDir() {
        return mDataDir;
    }

    @Override
    public void setDataKey(String dataKey) {
        this.mDataKey = dataKey;
    }

    @Override
    public String getDataKey() {
        return mDataKey;
    }
}
