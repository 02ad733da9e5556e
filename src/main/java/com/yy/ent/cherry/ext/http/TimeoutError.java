package com.yy.ent.cherry.ext.http;

/**
 * Indicates that the request timed out.
 */
public class TimeoutError extends RequestError {
	
}
