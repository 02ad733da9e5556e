/*
 * Performs one multipart form POST on whatever thread runs it, then passes the HTTP status and the
 * response body to the optional callback. ReportUploader creates it with form fields, an optional
 * file path and the target URL, and queues it on one of its executors. Each form field becomes its
 * own part, and the file, if given, goes in a part named files. Any exception while building,
 * sending or reading is reported as status -3 with an empty body.
 */
package com.yy.sdk.crashreport;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class ReportUploadTask implements Runnable {

    final ReportUploader.ReportCallback callback;
    final Map formData;
    final String filePath;
    final String url;

    ReportUploadTask(final Map formData, final String filePath, final String url, final ReportUploader.ReportCallback callback) {
        this.formData = formData;
        this.filePath = filePath;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
            // formData must map String keys to String values, because anything else throws a
            // ClassCastException that ends as status -3.
            for (Object entryo : formData.entrySet()) {
                Map.Entry entry = (Map.Entry) entryo;
                multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + ((String) entry.getKey()) + "\""), RequestBody.create(null, (String) entry.getValue()));
            }

            if (filePath != null && !filePath.isEmpty()) {
                File file = new File(filePath);
                MediaType mediaType = MediaType.parse(URLConnection.getFileNameMap().getContentTypeFor(filePath));
                multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"files\"; filename=\"" + file.getName() + "\""), RequestBody.create(mediaType, file));
            }
            Request request = new Request.Builder().url(url).post(multipartBuilder.build()).build();

            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(10, TimeUnit.SECONDS);
            Response response = client.newCall(request).execute();
            String ret = response.body().string();
            int code = response.code();
            if (callback != null) {
                callback.onResult(code, ret);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(-3, "");
            }
        }
    }
}
