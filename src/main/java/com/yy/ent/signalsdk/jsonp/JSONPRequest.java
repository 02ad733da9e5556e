/*
 * Builds an outgoing message from a JSONProtoHeader and a Gson JsonObject body, and writes both
 * into a Pack buffer. The body is built in one of two ways: setContent turns a passed object into
 * a JsonObject through a JSON round trip, or put adds members one at a time. marshal then turns
 * the header and the body into UTF-8 JSON bytes. It writes a combined length, then the header as a
 * varbin, then the body as raw bytes with no length of its own.
 */
package com.yy.ent.signalsdk.jsonp;

import com.google.gson.JsonObject;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.cherry.ext.protopack.base.Marshallable;
import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;
import com.yy.ent.cherry.ext.protopack.util.ProtocolValue;

import java.io.UnsupportedEncodingException;

public class JSONPRequest implements Marshallable {
    private JSONProtoHeader header;

    /**
     * Empty until setContent runs or put() adds to it after the header-only constructors.
     */
    private JsonObject content = new JsonObject();

    public JSONPRequest(JSONProtoHeader header) {
        this.header = header;
    }

    public JSONPRequest(JSONProtoHeader header, Object info) {
        this.header = header;
        setContent(info);
    }

    /**
     * Creates a fresh header, which sets source and the other defaults.
     */
    public JSONPRequest(String uri, String resUri) {
        this.header = new JSONProtoHeader(uri, resUri);
    }

    public JSONPRequest(String uri, String resUri, Object info) {
        this(uri, resUri);
        setContent(info);
    }

    /**
     * Gson's add replaces any existing member with the same key.
     */
    public void put(String key, JsonObject v) {
        this.content.add(key, v);
    }

    /**
     * Replaces the whole body, so members added earlier with put are lost.
     */
    public void setContent(Object info) {
        this.content = JsonParser.parseJsonObject(JsonParser.toJson(info)
                , JsonObject.class);
    }

    @Override
    public void marshal(Pack buf) {
        try {
            // Both byte arrays are built before anything is written, so if encoding fails the
            // exception is only logged and the buffer is left untouched.
            byte[] headerBytes = JsonParser.toJson(header).getBytes("utf-8"); //header
            byte[] contentBytes = content.toString().getBytes("utf-8"); // content byte
            // The length counts the 4-byte int written first, 2 more bytes, and both byte arrays.
            // For example, a 50-byte header and a 20-byte body give 2 + 4 + 50 + 20 = 76, which is
            // then combined with 1 before being written.
            int msgLen = 2 + 4 + headerBytes.length + contentBytes.length;
            int protoLen = ProtocolValue.combine(msgLen, 1);
            MLog.info(this, " marshal length=%d, Width Protocol length=%d", msgLen, protoLen);
            buf.putInt(protoLen);
            buf.putVarbin(headerBytes);
            buf.putFetch(contentBytes); // 直接写json 内容，meta 信息由varbin存储
        } catch (UnsupportedEncodingException e) {
            MLog.error(this, "%s", e, "marshal error");
        }
    }

    @Override
    public void unmarshal(Unpack buf) {

    }

    public JSONProtoHeader getHeader() {
        return header;
    }

    @Override
    public String toString() {
        return "JSONPRequest{" +
                "header=" + header +
                ", content=" + content +
                '}';
    }
}
