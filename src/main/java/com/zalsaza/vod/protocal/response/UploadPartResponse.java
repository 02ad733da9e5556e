/*
 * Parses the JSON body of a part-upload reply into bucket, file name, upload id, part number and
 * current size, after VodResponse records the status.
 */
package com.zalsaza.vod.protocal.response;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.zalsaza.vod.protocal.http.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分片上传请求返回的结果。
 *
 */
public final class UploadPartResponse extends VodResponse {
    
    String bucket;
    String filename;
    String uploadId;
    int partNumber;
    int currentSize;
    
    public final String getFilename() {
        return filename;
    }
    public final String getUploadId() {
        return uploadId;
    }
    public final int getCurrentSize() {
        return currentSize;
    }
    public final int getPartNumber() {
        return partNumber;
    }
    
    /**
     * Parses immediately; the no-argument constructor leaves parsing to a later parse2 call.
     */
    public UploadPartResponse(HttpResponse2 httpResponse) {
        parse2(httpResponse);
    }
    
    public UploadPartResponse() {}
    
    @Override
    public final void parse2(HttpResponse2 httpResponse) {
        super.parse2(httpResponse);
        // Fields are filled only on status 200; otherwise they keep their defaults. A
        // JSONException, such as one from a missing key, is printed and stops reading, so keys
        // read before it keep their values.
        if (this.statusCode == 200) {
            String jsonString = httpResponse.getBody();
            try {
                JSONObject jsonParser = NBSJSONObjectInstrumentation.init(jsonString.trim());
                bucket = (String)jsonParser.get("bucket");
                filename = (String)jsonParser.get("filename");
                uploadId = (String)jsonParser.get("uploadid");
                partNumber = jsonParser.getInt("partnumber");
                currentSize = jsonParser.getInt("currentsize");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
