/*
 * Encodes signalling requests as UTF-8 JSON. getBytes writes reqType and context first and then
 * lets the subclass add its own fields through fill, so every request carries those two keys plus
 * its own. reqType is an abstract package-private method, so only classes in this package can
 * define a concrete request.
 */
package com.zalsaza.live.yyproto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;

/**
 * Requests to the signalling engine, sent as it takes them: a JSON object whose "reqType" tells
 * which.
 */
public class ProtoReq {

    public static abstract class ProtoReqBase {
        public String context;

        abstract int reqType();

        /**
         * The default adds nothing, so LoginoutReq sends only reqType and context.
         */
        void fill(JsonObject json) {
        }

        public byte[] getBytes() {
            JsonObject json = new JsonObject();
            json.addProperty("reqType", reqType());
            json.addProperty("context", context);
            fill(json);
            return json.toString().getBytes(Charset.forName("UTF-8"));
        }
    }

    /**
     * Integer-keyed property taken by SessTextChatReq.addProp.
     */
    public static class StrProp {
        public final int key;
        public final String value;

        public StrProp(int key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class Str2StrProp {
        public final String key;
        public final String value;

        public Str2StrProp(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class LoginoutReq extends ProtoReqBase {
        int reqType() {
            return 0x0002;
        }
    }

    public static class LoginByUidReq extends ProtoReqBase {
        public long uid;
        public String ycToken;

        public LoginByUidReq(long uid, String ycToken) {
            this.uid = uid;
            this.ycToken = ycToken;
        }

        int reqType() {
            return 4;
        }

        void fill(JsonObject json) {
            json.addProperty("uid", uid);
            json.addProperty("ycToken", ycToken);
        }
    }

    public static class SessJoinReq extends ProtoReqBase {
        public int sid;
        public String appToken;

        /**
         * appToken is not set here, so assign it before getBytes, or it is encoded as null.
         */
        public SessJoinReq(int sid) {
            this.sid = sid;
        }

        int reqType() {
            return 0x0202;
        }

        void fill(JsonObject json) {
            json.addProperty("sid", sid);
            json.addProperty("appToken", appToken);
        }
    }

    public static class SessTextChatReq extends ProtoReqBase {
        public String chat;
        public long topSid;
        /**
         * The same array is added on every getBytes call, so properties accumulate across addProp
         * calls and repeat in each encoding.
         */
        private final JsonArray props = new JsonArray();

        /**
         * Each call appends a {key, value} object, and duplicate keys stay as separate entries.
         */
        public void addProp(StrProp prop) {
            JsonObject p = new JsonObject();
            p.addProperty("key", prop.key);
            p.addProperty("value", prop.value);
            props.add(p);
        }

        int reqType() {
            return 0x0203;
        }

        void fill(JsonObject json) {
            json.addProperty("chat", chat);
            json.addProperty("topSid", topSid);
            json.add("props", props);
        }
    }

    /** Token request: its bytes are what the engine signs into an app token. */
    public static class YCTokenRequest extends ProtoReqBase {
        public int appKey;
        public int expire;
        public int expireTime;
        public String token;
        /**
         * Unlike the array in SessTextChatReq, props here is a JSON object, so a repeated key
         * keeps only the last value given.
         */
        private final JsonObject props = new JsonObject();

        public YCTokenRequest(int appKey, int expire, int expireTime, String token) {
            this.appKey = appKey;
            this.expire = expire;
            this.expireTime = expireTime;
            this.token = token;
        }

        public void addStr2StrProp(Str2StrProp prop) {
            props.addProperty(prop.key, prop.value);
        }

        int reqType() {
            return 0x0204;
        }

        /**
         * props is added even when no property was set, which gives an empty object.
         */
        void fill(JsonObject json) {
            json.addProperty("appKey", appKey);
            json.addProperty("expire", expire);
            json.addProperty("expireTime", expireTime);
            json.addProperty("token", token);
            json.add("props", props);
        }
    }

    public static class SubSvcType extends ProtoReqBase {
        public int svcType;

        public SubSvcType(int svcType) {
            this.svcType = svcType;
        }

        int reqType() {
            return 0x07d2;
        }

        void fill(JsonObject json) {
            json.addProperty("svcType", svcType);
        }
    }

    /**
     * The class inherits the constructor and fill, so it encodes the same svcType field and
     * differs only in reqType.
     */
    public static class UnSubSvcType extends SubSvcType {
        public UnSubSvcType(int svcType) {
            super(svcType);
        }

        int reqType() {
            return 0x07d3;
        }
    }
}
