/*
 * Reads a whole data file into memory on a dispatcher thread and delivers its bytes as a
 * successful byte[] response. The file is resolved from the config's directory and hashed key when
 * the request is built.
 */
package com.yy.ent.cherry.ext.file.data;

import android.content.Context;

import com.yy.ent.cherry.ext.file.DefaultFileResponseData;
import com.yy.ent.cherry.ext.file.FileRequestException;
import com.yy.ent.cherry.ext.file.FileResponse;
import com.yy.ent.cherry.ext.file.FileResponseData;
import com.yy.ent.cherry.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FileGetRequest extends BaseFileDataRequest<byte[]>{

    private File mDataFile;

    public FileGetRequest(Context context, FileDataParam config) throws FileRequestException {
        // mDataDir must be set before getDataFile runs, because getDataFile reads it through
        // getDataDir.
        this.mDataDir = createOrGetDataDir(context,config.getDataDir());
        this.mDataFile = getDataFile(config.getDataKey());
        this.mDataConfig = config;
    }


    /**
     * Reads the whole data file; a failure to close the stream yields null.
     */
    @Override
    public FileResponseData performRequest() throws FileRequestException {

        InputStream is = null;
        try {
            // A missing file surfaces as FileNotFoundException, which the catch below wraps in
            // FileRequestException so it reaches the error listener.
            if (mDataFile.exists() == false) {
                throw new FileNotFoundException(mDataFile + " not found.");
            }
            is = new BufferedInputStream(new FileInputStream(mDataFile));
            if (mDataFile == null || mDataFile.exists() == false) {
                MLog.verbose("FileRequest", "Can't find file or not exists file=%s", mDataFile);
                return null;
            }
            // The file length is cast to int and read fully, and the copy trims the buffer to
            // exactly that many bytes.
            int length = (int) mDataFile.length();
            byte[] data = streamToBytes(is, length);
            return new DefaultFileResponseData(Arrays.copyOf(data, length));
        } catch (Exception e) {
            throw new FileRequestException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // A close failure thrown from finally replaces any returned result or earlier
                    // exception.
                    throw new FileRequestException(e);
                }
            }
        }
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }


    @Override
    public void parseDataToResponse(FileResponseData responseData) {
        // A null responseData leaves mResponse untouched.
        if(responseData != null){
            mResponse = FileResponse.success(responseData.getData());
        }
    }

    @Override
    public String toString() {
        return "FileGetRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
