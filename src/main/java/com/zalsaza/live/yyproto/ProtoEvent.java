/*
 * Decodes signalling events from UTF-8 JSON bytes into typed objects. The public byte[] unmarshal
 * parses once and passes the object to the protected unmarshal. Each subclass overrides that
 * method by calling super first and then reading its own fields, so calling unmarshal on a
 * ProtoEvtLoginRes fills both the base and the login fields.
 */
package com.zalsaza.live.yyproto;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

/**
 * Events of the signalling engine, as it sends them: a JSON object whose "eventType" tells which.
 */
public class ProtoEvent {

    public static class ProtoEventBase {
        public int eventType;
        public String context;

        /**
         * Fields missing from the event keep their defaults; data that is not a JSON object is
         * read as an event of type 0.
         */
        public void unmarshal(byte[] data) {
            JsonObject json;
            // Null data also lands in the catch, since new String throws NullPointerException
            // inside the try.
            try {
                json = JsonParser.parseString(new String(data, Charset.forName("UTF-8"))).getAsJsonObject();
            } catch (RuntimeException e) {
                json = new JsonObject();
            }
            unmarshal(json);
        }

        protected void unmarshal(JsonObject json) {
            eventType = getInt(json, "eventType");
            JsonElement c = json.get("context");
            // A context given as a JSON number or boolean becomes its text. An object or array
            // makes getAsString throw, and that exception is not caught.
            context = c == null || c.isJsonNull() ? null : c.getAsString();
        }

        static int getInt(JsonObject json, String name) {
            JsonElement e = json.get(name);
            // Missing and JSON null both read as 0. A non-numeric value throws out of unmarshal,
            // since only the parse is guarded.
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        }
    }

    /** eventType 1 */
    public static class ProtoEvtLoginRes extends ProtoEventBase {
        public int res;
        public int uid;
        public int uClientIp;
        public int uClientIsp;
        public int uClientAreaType;

        @Override
        protected void unmarshal(JsonObject json) {
            super.unmarshal(json);
            res = getInt(json, "res");
            uid = getInt(json, "uid");
            uClientIp = getInt(json, "uClientIp");
            uClientIsp = getInt(json, "uClientIsp");
            uClientAreaType = getInt(json, "uClientAreaType");
        }
    }

    /** eventType 502: errId 0 joined. */
    public static class ProtoEvtSessJoinRes extends ProtoEventBase {
        public int errId;

        @Override
        protected void unmarshal(JsonObject json) {
            super.unmarshal(json);
            errId = getInt(json, "errId");
        }
    }
}
