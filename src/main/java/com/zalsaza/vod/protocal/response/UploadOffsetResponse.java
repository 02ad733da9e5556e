/*
 * Holds the byte offset from an upload-offset query; the constructor parses at once, and only a
 * 200 JSON body with an offset key replaces the -1.
 */
package com.zalsaza.vod.protocal.response;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.zalsaza.vod.protocal.http.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传偏移查询的结果: 服务器已存下的字节数, 续传从这里接着发。不知道时为 -1。
 */
public final class UploadOffsetResponse extends VodResponse {

    long offset = -1;

    public UploadOffsetResponse(HttpResponse2 httpResponse) {
        parse2(httpResponse);
    }

    @Override
    public final void parse2(HttpResponse2 httpResponse) {
        super.parse2(httpResponse);
        // Reset so a non-200 reply or a body without offset reports -1 rather than an older value;
        // getLong throws before assigning.
        offset = -1;
        if (statusCode == 200) {
            try {
                JSONObject jsonParser = NBSJSONObjectInstrumentation.init(httpResponse.getBody().trim());
                offset = jsonParser.getLong("offset");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final long getOffset() {
        return offset;
    }
}
