/*
 * RequestError subtype, built either with or without a ResponseData.
 */
package com.yy.ent.cherry.ext.http;

public class ServerError extends RequestError {

	public ServerError(ResponseData response) {
		super(response);
	}

	public ServerError() {
		super();
	}
}
