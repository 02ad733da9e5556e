/*
 * Stand-in for ShareSDK's entry class (not served): hands out one Platform per name (SinaWeibo,
 * QZone, QQ, Wechat, WechatMoments) for the life of the process. No network.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();
	private static int readTimeout;
	private static int connTimeout;
	private static boolean removeCookieOnAuthorize;

	static {
		for (Platform p : new Platform[] { new SinaWeibo(), new QZone(), new QQ(), new Wechat(), new WechatMoments() }) {
			PLATFORMS.put(p.getName(), p);
		}
	}

	private ShareSDK() {
	}

	/**
	 * Empty here, whereas ShareSDK's initSDK initialises the SDK for the app.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void setReadTimeout(int millis) {
		readTimeout = millis;
	}

	public static void setConnTimeout(int millis) {
		connTimeout = millis;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
		removeCookieOnAuthorize = remove;
	}

	/** The platform of that name, or null for an unknown name. */
	public static Platform getPlatform(String name) {
		return name == null ? null : PLATFORMS.get(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static Platform[] getPlatformList() {
		return PLATFORMS.values().toArray(new Platform[0]);
	}
}
