/*
 * Callback a caller passes to each OpenUdbSdk request to receive the parsed result or the failure
 * text.
 */
package com.yy.android.udbopensdk.callback;

/**
 * OpenUdbSdk 异步请求的回调：服务器有应答时 onResult，连接或解析失败时 onFail（ErrorCode.get 的格式）
 */
public interface OnResultListener {
	void onResult(IUdbResult result);

	void onFail(String failMsg);
}
