/*
 * Parses the JSON body of a zone reply into zone, upload id and chunk. It has no parsing
 * constructor, so callers create it empty and call parse2.
 */
package com.zalsaza.vod.protocal.response;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.zalsaza.vod.protocal.http.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zone 请求返回的结果, 包含 zone、uploadid 与 chunk
 * 
 */
public final class ZoneResponse extends VodResponse {
    
    String zone = null;
    String uploadId;
    String chunk;
    
    @Override
    public final void parse2(HttpResponse2 httpResponse) {
        super.parse2(httpResponse);
        
        // Only a 200 reply is read, and zone stays null otherwise. All three keys are read as
        // strings, and a JSONException is printed, which leaves the later keys unread.
        if (statusCode == 200) {
            String jsonString = httpResponse.getBody();
            try {
                JSONObject jsonParser = NBSJSONObjectInstrumentation.init(jsonString.trim());
                zone = (String)jsonParser.get("zone");
                uploadId = (String) jsonParser.get("uploadid");
                chunk = (String) jsonParser.get("chunk");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public final String getZone() {
        return zone;
    }
    /**
     * These setters let callers fill in zone and upload id without a reply.
     */
    public final void setZone(String zone) {
        this.zone = zone;
    }
    public final String getUploadId() {
        return uploadId;
    }
    public final void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
        
}
