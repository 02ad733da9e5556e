/*
 * Parses JSON responses whose payload sits under a data object, returning either the video url or
 * a UserList with avatar and nick. On bad JSON or a missing key, both methods log the error and
 * return null.
 */
package com.yy.ent.mobile.ui.storage;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.model.UserList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析工具类<br>
 */
public final class JsonParser2 {

    /**
     * 解析视频点播链接的json
     */
    public static String parseVideoUrl(String json) {
        String videoUrl = null;
        try {
            JSONObject data = NBSJSONObjectInstrumentation.init(json).getJSONObject("data");
            videoUrl = data.getString("url");
            // cvodid is read and then discarded, so a response without it still fails parsing and
            // yields null.
            data.getString("cvodid");
        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
            videoUrl = null;
        }
        return videoUrl;
    }

    /**
     * 解析用户信息
     */
    public static UserList parseUserInfo(String json) {
        UserList userInfo = null;
        try {
            JSONObject data = NBSJSONObjectInstrumentation.init(json).getJSONObject("data");
            // The UserList is returned only after both fields parse; a partly filled one is
            // dropped in the catch.
            userInfo = new UserList();
            userInfo.setAvatar(data.getString("avatar"));
            userInfo.setNick(data.getString("nick"));
        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
            userInfo = null;
        }
        return userInfo;
    }

}
