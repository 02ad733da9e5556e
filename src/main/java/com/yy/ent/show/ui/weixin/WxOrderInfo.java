/*
 * Plain order holder read by PaySdk.pay, where payInfo serves ALI and the remaining fields fill
 * the WEIXIN PayReq.
 */
package com.yy.ent.show.ui.weixin;

public final class WxOrderInfo {
	public String payInfo;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
