/*
 * Wraps a single PayUrl, reachable only through its getter.
 */
package com.yy.ent.mobile.vo;

public class PayVo {
	private PayUrl payUrl ;

	public PayUrl getPayUrl() {
		return payUrl;
	}
	
}
