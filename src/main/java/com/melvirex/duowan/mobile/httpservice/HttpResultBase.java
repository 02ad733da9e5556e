/*
 * Holds the outcome of one HTTP task: the result, which stays Fail_Unknown until the task sets it,
 * plus status code, exception, URL and a caller context object.
 */
package com.melvirex.duowan.mobile.httpservice;

/**
 * What an HTTP task ends with; handed to the caller through MessageDispatcher.
 */
public class HttpResultBase {
	public enum Result {
		Success, No_Content, Fail_Server, Fail_InvalidContent, Fail_Exception, Fail_Unknown
	}

	public Result result = Result.Fail_Unknown;
	public int statusCode;
	public Exception exception;
	public String url;
	public Object contextObject;
}
