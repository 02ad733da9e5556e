/*
 * Builds an upload's POST body from mRequestParam's text and file maps, then wraps it to count the
 * bytes written to the connection. The wrapper's writeTo runs when the network sends the body, so
 * progress comes from the sending thread through the inherited pushProgress.
 */
package com.yy.ent.cherry.ext.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * POSTs the parameters as multipart/form-data: each text value as a UTF-8 text part, each file as
 * a file part. Upload progress goes to pushProgress as the body is written.
 */
public class MultipartPostRequest<T> extends AbstractUploadRequest<T> {

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener<T> listener,
                                ResponseErrorListener errorListener) {
        super(url, requestParam, listener, errorListener);
    }

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener<T> listener,
                                ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(url, requestParam, listener, errorListener, progressListener);
    }

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener<T> listener,
                                ResponseErrorListener errorListener, ProgressListener progressListener,
                                DefaultRetryPolicy retryPolicy) {
        super(url, requestParam, listener, errorListener, progressListener, retryPolicy);
    }

    @Override
    public HttpEntity getPostEntity() throws AuthFailureError {
        // DEFAULT_PARAMS_ENCODING is "UTF-8", so text parts and the builder both use UTF-8.
        Charset utf8 = Charset.forName(DEFAULT_PARAMS_ENCODING);
        // Browser-compatible mode, with the builder's UTF-8 charset used for the part headers,
        // such as file names.
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(utf8);
        ContentType text = ContentType.create("text/plain", utf8);
        for (Map.Entry<String, String> entry : mRequestParam.getUrlParams().entrySet()) {
            builder.addTextBody(entry.getKey(), entry.getValue(), text);
        }
        for (Map.Entry<String, RequestParam.FileWrapper> entry : mRequestParam.getFileParams().entrySet()) {
            RequestParam.FileWrapper wrapper = entry.getValue();
            // Each file part takes its content type and file name from its FileWrapper.
            builder.addBinaryBody(entry.getKey(), wrapper.file, ContentType.create(wrapper.contentType),
                    wrapper.fileName);
        }
        // Wrapped so that writeTo can count the bytes as they are sent.
        return new ProgressEntity(builder.build());
    }

    /**
     * Counts the bytes written and reports each new percent (or each chunk when the length is
     * unknown).
     */
    private class ProgressEntity extends HttpEntityWrapper {

        ProgressEntity(HttpEntity entity) {
            super(entity);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            // The built entity's length. It is not positive when the length is unknown, and then
            // the raw byte count is used in place of a percentage.
            final long total = getContentLength();
            // A new counter is made on each writeTo, so a body that is sent again counts from
            // zero.
            super.writeTo(new FilterOutputStream(out) {
                private long mWritten = 0;
                private long mLastPercent = -1;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    // Overridden because FilterOutputStream's default array write goes byte by
                    // byte. out is the wrapped stream.
                    out.write(b, off, len);
                    count(len);
                }

                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    count(1);
                }

                private void count(int len) {
                    mWritten += len;
                    // With a total of 2,000,000, the percentage rises about every 20,000 bytes,
                    // which gives at most about 101 reports. With an unknown total, mWritten
                    // changes on every write, so every write is reported.
                    long percent = total > 0 ? mWritten * 100 / total : mWritten;
                    // mLastPercent starts at -1, so the first write always reports.
                    if (percent != mLastPercent) {
                        mLastPercent = percent;
                        pushProgress(mWritten, total);
                    }
                }
            });
        }
    }
}
