/*
 * Request whose response body is decoded as text in the charset named by its headers and stored
 * with the cache metadata parsed from those headers. The constructors pass the cache, URL and
 * listeners to BaseRequest. They set a retry policy only when one is given, and they always ask
 * for gzip.
 */
package com.yy.ent.cherry.ext.http;

import java.io.UnsupportedEncodingException;

/**
 * The type parameter is named String and hides java.lang.String inside this class, which is why
 * the real string type is written fully qualified.
 */
public class StringQueryRequest<String> extends BaseRequest {

	public StringQueryRequest(Cache cache, java.lang.String url,
			ResponseListener listener, ResponseErrorListener errorListener) {
		this(cache, url, listener, errorListener, null);
	}

	public StringQueryRequest(Cache cache, java.lang.String url,
			ResponseListener<String> listener,
			ResponseErrorListener errorListener, DefaultRetryPolicy policy) {
		super(cache, url, listener, errorListener);
		if (policy != null) {
			setRetryPolicy(policy);
		}
		// gzip is requested by default. Calling setUseGzip(false) afterwards replaces the header
		// with an empty value.
		setUseGzip(true);
	}

	public void setUseGzip(boolean use) {
		if (use) {
			mHeader.put("Accept-Encoding", "gzip");
		} else {
			// To disable http transfer encoding, it's enough to add the header
			// with an empty value
			mHeader.put("Accept-Encoding", "");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void parseDataToResponse(ResponseData response) {
		HttpLog.v(this.getClass().getName() + " parse network response");
		java.lang.String parsed;
		try {
			parsed = new java.lang.String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// If the header charset is unsupported, the body is decoded with the platform default
			// charset instead.
			parsed = new java.lang.String(response.data);
		}
		// Cache headers are read through mCacheController, so any controller must be set before
		// parsing.
		mResponse = (Response<String>) Response
				.success(parsed, HttpHeaderParser.parseCacheHeaders(response, mCacheController, this));
	}
}
