/*
 * Streams a GET body to a file instead of into memory. The request gets its own network whose
 * entityToBytes writes 200 and 206 bodies to disk and returns an empty array, and every other
 * status falls back to the normal handling. Nothing is cached, because the request uses NoCache
 * and setShouldCache(false). Progress is posted once per buffer through the processor's handler,
 * and parseDataToResponse reports the local path as the result.
 */
package com.yy.ent.cherry.ext.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * GETs the url into the file at localPath and answers with that path. With isResume, a partly
 * downloaded file is continued from its length (Range header); the server's 206 appends to it,
 * a 200 rewrites it.
 */
public class DownloadRequest<T> extends BaseRequest<String> {

    private static final int BUFFER_SIZE = 8192;

    private final String mLocalPath;

    public DownloadRequest(String url, String localPath, ResponseListener<String> listener,
                           ResponseErrorListener errorListener, ProgressListener progressListener,
                           boolean isResume) {
        super(new NoCache(), url, listener, errorListener, progressListener);
        mLocalPath = localPath;
        setShouldCache(false);
        File file = new File(localPath);
        // A 1,000-byte partial file sends "Range: bytes=1000-", asking for everything from offset
        // 1000. An empty or missing file sends no Range header and is downloaded whole.
        if (isResume && file.length() > 0) {
            mHeader.put("Range", "bytes=" + file.length() + "-");
        }
        mNetwork = new BaseNetwork() {
            @Override
            protected byte[] entityToBytes(Request<?> request, HttpResponse httpResponse) throws IOException {
                int status = httpResponse.getStatusLine().getStatusCode();
                if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT) {
                    // Other statuses are read as ordinary bytes, so error responses keep their
                    // body.
                    return super.entityToBytes(request, httpResponse);
                }
                writeToFile(httpResponse.getEntity(), status == HttpStatus.SC_PARTIAL_CONTENT);
                // The body is already on disk, so an empty array is returned to the caller.
                return new byte[0];
            }
        };
    }

    private void writeToFile(HttpEntity entity, boolean append) throws IOException {
        File file = new File(mLocalPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Can't create " + parent);
        }
        // With append, progress starts at the file's current length. If 1000 bytes are on disk and
        // Content-Length is 500, the total is 1500 and reports run from 1000 up to 1500. An
        // unknown length stays -1.
        long done = append ? file.length() : 0;
        long length = entity.getContentLength();
        long total = length < 0 ? -1 : done + length;
        byte[] buffer = new byte[BUFFER_SIZE];
        InputStream in = entity.getContent();
        // append is false for a 200, so the old file is truncated and rewritten from the start.
        OutputStream out = new FileOutputStream(file, append);
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Checked once per buffer, so a cancel stops the download within one 8192-byte
                // read. The partial file is kept, and a later resume continues from its length.
                if (isCanceled()) {
                    throw new IOException("Download canceled " + mUrl);
                }
                out.write(buffer, 0, count);
                done += count;
                pushProgress(done, total);
            }
        } finally {
            // Both streams are closed even when a read, a write or a cancel throws.
            out.close();
            in.close();
        }
    }

    private void pushProgress(long done, long total) {
        // Progress is posted only when the request is attached to a processor and has a listener.
        // Posting moves the callback onto the handler thread.
        if (mRequestProcessor != null && mProgressListener != null) {
            mRequestProcessor.getHandler().post(new ProgressDeliveryRunnable(this, mProgressListener,
                    new ProgressInfo(done, total)));
        }
    }

    @Override
    public void parseDataToResponse(ResponseData response) {
        // The network's bytes are ignored. The result is the path, with a null cache entry.
        mResponse = Response.success(mLocalPath, null);
    }
}
