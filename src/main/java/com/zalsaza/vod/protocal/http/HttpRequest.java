/*
 * Holds the parts of one HTTP/1.1 request and renders them as raw request text in toString.
 * Callers reset it, then set the method, path, query parameters and headers before rendering.
 * Rendering itself adds default headers to the stored map.
 */
package com.zalsaza.vod.protocal.http;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    
    String method;
    String path;
    String fullPath;
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headers = new HashMap<String, String>();
    
    /**
     * method and path become empty strings and fullPath becomes null, so toString falls back to
     * path.
     */
    public final void reset() {
        method = "";
        path = "";
        queryParams.clear();
        headers.clear();
        fullPath = null;
    }
    
    public final void setPath(String path) {
        this.path = path;
    }
    
    public final void addQueryParam(String name, String val) {
        queryParams.put(name, val);
    }
    
    public final void addHeader(String name, String val) {
        headers.put(name, val);
    }
    
    public final void setMethod(String method) {
        this.method = method;
    }
    
    @Override
    public final String toString() {
        // Connection: keep-alive is added only when no Connection header was set, and it stays in
        // the map afterwards.
        if(!headers.containsKey("Connection")){
            if(headers.containsKey("Connection"))
                headers.remove("Connection");
            addHeader("Connection","keep-alive");
        }
        
        StringBuffer buf = new StringBuffer();
        boolean firstAppend = true;
        for (String key : queryParams.keySet()) {
            String val = queryParams.get(key);
            if (!firstAppend)  {
                buf.append('&');
            }
            // A parameter whose value is the empty literal is written as a bare key. HashMap
            // iteration decides the order of both parameters and headers.
            if (val == "") {
                buf.append(key);
            } else {
                buf.append(key).append('=').append(val);
            }
            firstAppend = false;
        }
        String qs = buf.toString();
        if(!headers.containsKey("Content-Length")) {
            addHeader("Content-Length","0");
        }
        buf.setLength(0);
        for (String key : headers.keySet()) {
            String val = headers.get(key);
            buf.append(key).append(": ").append(val).append("\r\n");
        }
        String hds = buf.toString();
        buf.setLength(0);
        if(fullPath!=null&&!fullPath.isEmpty()){
            // A non-empty fullPath replaces both the path and the query string. Either way a slash
            // is prepended, so a path that already starts with one gets two. E.g. GET with path
            // a/b and param x=1 gives GET /a/b?x=1 HTTP/1.1, then the header lines and an empty
            // line, with no body.
            buf.append(method).append(" /").append(fullPath);
        }else{
            buf.append(method).append(" /").append(path);
            if (!qs.isEmpty()) {
                buf.append("?").append(qs);
            }
        }
        return buf.append(" HTTP/1.1").append("\r\n")
                .append(hds).append("\r\n")
                .toString();
    }
    
}
