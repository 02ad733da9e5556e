/*
 * Turns the init reply into upload fields: after the superclass records the response, a 200 body
 * is parsed as JSON, the video id, bucket name and file name are read as required keys, and upload
 * id, zone and token are optional.
 */
package com.zalsaza.vod.protocal.response;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.zalsaza.vod.protocal.http.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * init 请求返回的结果: 视频 id (cvodid)、存储桶与文件名 (上传的 key)、上传 id、上传域 (zone) 和上传 token。
 */
public final class InitResult extends VodResponse {

    String cvodId;
    String bucket;
    String fileName;
    String uploadId;
    String zone;
    String token;

    @Override
    public final void parse2(HttpResponse2 httpResponse) {
        super.parse2(httpResponse);
        // Reset first so a reused instance never carries values from an earlier response.
        cvodId = bucket = fileName = uploadId = zone = token = null;
        // 只有 200 的正文是 JSON, 其他状态各字段保持 null
        if (statusCode == 200) {
            try {
                JSONObject jsonParser = NBSJSONObjectInstrumentation.init(httpResponse.getBody().trim());
                // getString throws on a missing key, leaving fields assigned before it set and the
                // rest null; optString with a null default just yields null.
                cvodId = jsonParser.getString("cvodid");
                bucket = jsonParser.getString("bucketname");
                fileName = jsonParser.getString("filename");
                uploadId = jsonParser.optString("uploadid", null);
                zone = jsonParser.optString("zone", null);
                token = jsonParser.optString("token", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final String getCvodId() {
        return cvodId;
    }

    public final String getBucket() {
        return bucket;
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getUploadId() {
        return uploadId;
    }

    public final String getZone() {
        return zone;
    }

    public final String getToken() {
        return token;
    }
}
