/*
 * Collects string parameters and file parameters for a request in two concurrent maps, and renders
 * the strings as a URL-encoded query. A null key or value is dropped silently, where
 * ConcurrentHashMap itself would throw. Entries are read back in the map's own order, not in the
 * order they were put.
 */
package com.yy.ent.cherry.ext.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RequestParam kept in two maps; a null key or value is left out.
 */
public class DefaultRequestParam implements RequestParam {

    protected final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();
    protected final ConcurrentHashMap<String, FileWrapper> fileParams = new ConcurrentHashMap<String, FileWrapper>();
    protected CacheController mCacheController;

    @Override
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    @Override
    public void put(String key, FileWrapper file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    @Override
    public void add(String key, String value) {
        // Behaves like put: a second value for the same key replaces the first instead of adding a
        // repeated parameter.
        put(key, value);
    }

    @Override
    public Map<String, String> getUrlParams() {
        // Returns the live map, not a copy, so changes made by callers affect this object.
        return urlParams;
    }

    @Override
    public Map<String, FileWrapper> getFileParams() {
        return fileParams;
    }

    @Override
    public String getParamString() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // Encoded with Request.DEFAULT_PARAMS_ENCODING; for example, a=1 and b="x y" become
        // a=1&b=x+y, in map order. File parameters are not included.
        return URLEncodedUtils.format(pairs, Request.DEFAULT_PARAMS_ENCODING);
    }

    @Override
    public CacheController getCacheController() {
        return mCacheController;
    }

    @Override
    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }

    @Override
    public String toString() {
        // File parameters are shown by key only.
        return getParamString() + (fileParams.isEmpty() ? "" : " files=" + fileParams.keySet());
    }
}
