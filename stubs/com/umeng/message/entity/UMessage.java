/*
 * Stand-in for the Umeng push SDK's UMessage (not served): one push message, read from its JSON
 *   {"msg_id": "...", "display_type": "notification" | "custom",
 *    "body": {"title", "text", "ticker", "custom", "after_open", "url", "activity",
 *             "builder_id", "play_sound", "play_vibrate"},
 *    "extra": {"key": "value", ...}}
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The constructor reads every field once, and a missing body throws JSONException. Other absent
 * fields fall back to "", 0, the title for ticker, "notification", "go_app" and true for sound and
 * vibration. The extra map stays null when absent, and getRaw returns the very object that was
 * passed in.
 */
public class UMessage {
	public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
	public static final String DISPLAY_TYPE_CUSTOM = "custom";
	public static final String NOTIFICATION_GO_APP = "go_app";
	public static final String NOTIFICATION_GO_URL = "go_url";
	public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
	public static final String NOTIFICATION_GO_CUSTOM = "go_custom";
	public static final String NOTIFICATION_GO_UPDATE = "go_update";

	public String msg_id;
	public String display_type;
	public String title;
	public String text;
	public String ticker;
	public String custom;
	public String after_open;
	public String url;
	public String activity;
	public int builder_id;
	public boolean play_sound;
	public boolean play_vibrate;
	public Map<String, String> extra;
	private final JSONObject raw;

	public UMessage(JSONObject json) throws JSONException {
		raw = json;
		msg_id = json.optString("msg_id");
		display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
		JSONObject body = json.getJSONObject("body");
		title = body.optString("title");
		text = body.optString("text");
		ticker = body.optString("ticker", title);
		custom = body.optString("custom");
		after_open = body.optString("after_open", NOTIFICATION_GO_APP);
		url = body.optString("url");
		activity = body.optString("activity");
		builder_id = body.optInt("builder_id");
		play_sound = body.optBoolean("play_sound", true);
		play_vibrate = body.optBoolean("play_vibrate", true);
		JSONObject ex = json.optJSONObject("extra");
		if (ex != null) {
			extra = new HashMap<String, String>();
			for (Iterator<String> keys = ex.keys(); keys.hasNext();) {
				String key = keys.next();
				extra.put(key, ex.getString(key));
			}
		}
	}

	/** The JSON this message was read from. */
	public JSONObject getRaw() {
		return raw;
	}
}
