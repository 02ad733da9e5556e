/*
 * Reads "uri" and "data" from a message's custom JSON and forwards them, with the message's extra
 * map, to Cherry.notityServices.
 */
package com.yy.ent.push;

import com.umeng.message.entity.UMessage;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;

import org.json.JSONObject;

public final class CustomMessageHandler {
	private UMessage message;
	private String uri;
	private String data;

	public CustomMessageHandler(UMessage msg) {
		this.message = msg;
		String json = message.custom;
		try {
			JSONObject obj = new JSONObject(json);
			uri = obj.getString("uri");
			data = obj.getString("data");
		} catch (Exception e) {
			MLog.error("CustomMessageHandler", "", e);
		}
	}

	public final void execute() {
		if (!FP.empty(uri)) {
			MLog.debug("CustomMessageHandler", "uri=" + uri + ",data=" + data
					+ ",extra=" + message.extra);
			Cherry.notityServices(uri, data, message.extra);
		}
	}
}
