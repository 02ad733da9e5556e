/*
 * Put request that gets its bytes from getCustomData when it runs rather than from the
 * constructor, and that names its file by the key itself.
 */
package com.yy.ent.cherry.ext.file.data;

import android.content.Context;

import com.yy.ent.cherry.ext.file.FileRequestException;
import com.yy.ent.cherry.ext.file.FileRequestLogTag;
import com.yy.ent.cherry.ext.file.FileResponseData;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;

public abstract class CustomDataFilePutRequest extends FilePutRequest {

    public CustomDataFilePutRequest(Context context, FileDataParam config) throws FileRequestException {
        super(context, config, null);
    }

    /**
     * The FilePutRequest constructor reaches this through getDataFile, and the override already
     * applies there, so the key becomes the literal file name without hashing.
     */
    protected File makeFilename(File dataDir,String key) {
        File dataFile = new File(dataDir,key);
        return dataFile;
    }

    public abstract byte[] getCustomData();

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        try {
            // mData is null until this point. Any failure in getCustomData is logged and rethrown
            // as FileRequestException before anything is written.
            mData = getCustomData();
        } catch (Exception e) {
            MLog.error(FileRequestLogTag.TAG, "Put photo file error path = " + mDataFile.getAbsolutePath(), e);
            throw new FileRequestException(e);
        }

        return super.performRequest();
    }

    @Override
    public String toString() {
        return "CustomDataFilePutRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
