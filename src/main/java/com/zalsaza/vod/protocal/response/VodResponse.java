/*
 * Base reply type that records the HTTP status and reason and can render the reply back to text.
 * Subclasses override parse2, call it first and then read statusCode.
 */
package com.zalsaza.vod.protocal.response;

import com.zalsaza.vod.protocal.http.HttpResponse2;

public class VodResponse {
    
    int statusCode;
    String reason;
    
    HttpResponse2 httpResponse;
    
    public VodResponse() {}
    
    public VodResponse(HttpResponse2 httpResponse) {
        parse2(httpResponse);
    }

    public void parse2(HttpResponse2 httpResponse) {
        this.httpResponse = httpResponse;
        this.statusCode = this.httpResponse.getStatusCode();
        this.reason = this.httpResponse.getReason();
    }
    
    public final int getStatusCode() {
        return statusCode;
    }
    
    @Override
    public String toString() {
        // Needs parse2 to have run, since httpResponse is dereferenced here. The output is the
        // status line, the header lines, a blank line, then the body when it is not null.
        StringBuffer buf = new StringBuffer(1000);
        buf.append(httpResponse.getStatusLine()).append("\r\n");
        for (String key : httpResponse.getHeaders().keySet()) {
            String val = httpResponse.getHeaders().get(key);
            buf.append(key).append(": ").append(val).append("\r\n");
        }
        buf.append("\r\n");
        if (httpResponse.getBody() != null) {
            buf.append(httpResponse.getBody());
        }
        return buf.toString();
    }
}
