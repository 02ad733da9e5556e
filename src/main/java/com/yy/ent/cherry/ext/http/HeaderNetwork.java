/*
 * Replaces the request BaseNetwork would build with a HEAD to the same URL, so only the status and
 * headers come back. Neither the request's headers nor additionalHeaders are added to it.
 */
package com.yy.ent.cherry.ext.http;

import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;

import java.util.Map;

/**
 * Asks for the headers only (HTTP HEAD), e.g. to learn a video's length before caching it.
 */
public class HeaderNetwork extends BaseNetwork {
    @Override
    protected HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws AuthFailureError {
        return new HttpHead(request.getUrl());
    }
}
