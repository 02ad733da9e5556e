/*
 * Builds an outgoing JSON protocol message from a JSONProtoHeader and a JsonObject body. The body
 * is either converted from any object through setContent or extended key by key with put. marshal
 * writes a combined length int, then the header JSON as a varbin, then the body JSON bytes.
 * unmarshal does nothing, so the type is only used for sending.
 */
package com.yy.ent.cherry.ext.jsonp;

import com.google.gson.JsonObject;
import com.yy.ent.cherry.ext.protopack.base.Marshallable;
import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;
import com.yy.ent.cherry.ext.protopack.util.ProtocolValue;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;

import java.io.UnsupportedEncodingException;

public class JSONPRequest implements Marshallable {

    private JSONProtoHeader header;

    private JsonObject content;

    public JSONPRequest(JSONProtoHeader header) {
        this.header = header;
    }

    public JSONPRequest(JSONProtoHeader header, Object obj) {
        this.header = header;
        setContent(obj);
    }

    public JSONPRequest(String uri, String resUri) {
        this.header = new JSONProtoHeader(uri, resUri);
    }

    public JSONPRequest(String uri, String resUri, Object obj) {
        this(uri, resUri);
        setContent(obj);
    }

    /**
     * Needs content to be set first, by setContent or an Object-taking constructor; otherwise
     * content is null.
     */
    public void put(String key, JsonObject object) {
        content.add(key, object);
    }

    /**
     * Round-trips the object through a JSON string, so the stored JsonObject is detached from the
     * source object.
     */
    public void setContent(Object object) {
        String json = JsonParser.toJson(object);
        content = JsonParser.parseJsonObject(json, JsonObject.class);
    }

    @Override
    public void marshal(Pack pack) {
        byte[] head, body;
        try {
            head = JsonParser.toJson(header).getBytes("utf-8");
            // A missing body is sent as {}.
            body = (content == null ? new JsonObject() : content).toString().getBytes("utf-8");
            // The length counts both encoded parts plus 6 fixed bytes; for example, a 40-byte
            // header and a 10-byte body give 56.
            int length = head.length + 2 + 4 + body.length;
            int lengthWith = ProtocolValue.combine(length, 1);
            MLog.info(this, " marshal length=%d, Width Protocol length=%d", length, lengthWith);
            pack.putInt(lengthWith);
            pack.putVarbin(head);
            pack.putFetch(body);
        } catch (UnsupportedEncodingException e) {
            MLog.error(this, "%s", e, "marshal error");
        }
    }

    @Override
    public void unmarshal(Unpack unpack) {
    }

    public JSONProtoHeader getHeader() {
        return header;
    }

    @Override
    public String toString() {
        final StringBuilder   sb = new StringBuilder("JSONPRequest{");
        sb.append("header=").append(this.header);
        sb.append(", content=").append(this.content);
        sb.append('}');
        return sb.toString();
    }

}
