/*
 * Names where a data request's file lives: a directory name and a key.
 */
package com.yy.ent.cherry.ext.file.data;

public interface FileDataParam {
    public void setDataDir(String dataDir);
    public String getDataDir();
    public void setDataKey(String dataKey);
    public String getDataKey();
}
