/*
 * The payment channels PaySdk.pay can route to, and the channel reported back through PayCallback.
 */
package com.yy.ent.show.ui;

public enum PayPlatform {
	ALI,
	WEIXIN
}
