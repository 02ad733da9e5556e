package com.yy.ent.cherry.ext.http;

/**
 * Holds either a parsed result with optional cache metadata or an error, never both; isSuccess
 * only checks error.
 */
public class Response<T> {
	/** Returns a successful response containing the parsed result. */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry);
	}

	/**
	 * Returns a failed response containing the given error.
	 */
	public static <T> Response<T> error(RequestError error) {
		return new Response<T>(error);
	}

	/** Parsed result from the Request. Null if the request failed. */
	public final T result;

	/**
	 * Cache metadata for this response, or null if the response is not
	 * cacheable.
	 */
	public final Cache.Entry cacheEntry;

	/** Detailed error information, or null if the request succeeded. */
	public final RequestError error;

	/** True if this response was a soft-expired one and a second one MAY be coming. */
	public boolean intermediate = false;

	/**
	 * Returns whether this response is considered successful.
	 */
	public boolean isSuccess() {
		return error == null;
	}

	/**
	 * Unlike the other fields, this is mutable and is left false by both factories.
	 */
	public boolean notModified = false;

	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	private Response(RequestError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}
}
