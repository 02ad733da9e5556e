/*
 * Stand-in for the WeChat SDK's IWXAPI (not served; a billing service).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Hands a request to WeChat; false when it could not be sent. */
	boolean sendReq(PayReq req);
}
