/*
 * Writes a byte array to a data file, replacing any earlier content, and reports the saved
 * location as a FilePutResult. The constructor fixes the path from the config's directory and
 * hashed key. performRequest writes the data, then parseDataToResponse builds the result from the
 * config and that path.
 */
package com.yy.ent.cherry.ext.file.data;

import android.content.Context;

import com.yy.ent.cherry.ext.file.DefaultFileResponseData;
import com.yy.ent.cherry.ext.file.FileRequestException;
import com.yy.ent.cherry.ext.file.FileRequestLogTag;
import com.yy.ent.cherry.ext.file.FileResponse;
import com.yy.ent.cherry.ext.file.FileResponseData;
import com.yy.ent.cherry.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FilePutRequest extends BaseFileDataRequest<FilePutResult> {

    /**
     * Bytes to write. Subclasses may fill this before the write in performRequest.
     */
    protected byte[] mData;

    protected File mDataFile;

    public FilePutRequest(Context context, FileDataParam config, byte[] data) throws FileRequestException {
        this.mDataDir = createOrGetDataDir(context,config.getDataDir());
        this.mDataFile = getDataFile(config.getDataKey());
        this.mDataConfig = config;
        this.mData = data;
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public void parseDataToResponse(FileResponseData responseData) {
        // responseData is not read. The result comes only from the config and the resolved file.
        FilePutResult result = new FilePutResult();
        result.setDataDir(mDataConfig.getDataDir());
        result.setDataKey(mDataConfig.getDataKey());
        result.setSavedPath(mDataFile);

        mResponse = FileResponse.success(result);
    }

    /**
     * Writes the data to the file; write or close failures throw.
     */
    @Override
    public FileResponseData performRequest() throws FileRequestException {
        OutputStream os = null;
        try {
            // A failed createNewFile is only logged. The stream opened next decides whether the
            // write goes ahead.
            if(mDataFile.exists() == false && mDataFile.createNewFile() == false ){
                MLog.error(FileRequestLogTag.TAG,"Create data file fail: %s",mDataFile.getAbsolutePath());
            }
            MLog.verbose(FileRequestLogTag.TAG,"write data to file:"+mDataFile.getAbsolutePath());
            os = new BufferedOutputStream(new FileOutputStream(mDataFile));
            os.write(mData);
            // Returns the key's bytes in the platform default charset, not the written data.
            return new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            MLog.error(FileRequestLogTag.TAG, "Put data file error path = " + mDataFile.getAbsolutePath(), e);
            // Thrown, so the dispatcher delivers the failure to the error listener.
            throw new FileRequestException(e);
        } finally {
            if (os != null) {
                try {
                    // Closing flushes the buffered stream, so a write error can surface here. It
                    // is thrown as FileRequestException.
                    os.close();
                } catch (IOException e) {
                    throw new FileRequestException(e);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "FilePutRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }

}
