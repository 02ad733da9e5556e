/*
 * Holds the code and body of one call; the no-arg form keeps code -1 and body null, which
 * ProtocalImplyTask.result maps to 40201.
 */
package com.zalsaza.vod.protocal.ret;

import com.zalsaza.vod.protocal.http.HttpResponse2;

/**
 * 一次 REST 调用的结果: HTTP 状态码与应答正文。子类覆盖 setHttpResponse 在 200 时解析正文。
 */
public class CallRet {
	private int code = -1;
	private String body = null;

	public CallRet() {}

	public CallRet(HttpResponse2 httpResponse) {
		// Runs during construction, so a subclass override executes before the subclass's own
		// field initializers.
		this.setHttpResponse(httpResponse);
	}

	public void setHttpResponse(HttpResponse2 httpResponse) {
		this.code = httpResponse.getStatusCode();
		this.body = httpResponse.getBody();
	}

	public int getCode() {
		return code;
	}

	public String getBody() {
		return body;
	}
}
