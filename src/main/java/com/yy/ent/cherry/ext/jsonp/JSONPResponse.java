/*
 * Decodes an incoming JSON protocol message. unmarshal reads a leading int, then the header JSON,
 * then every remaining byte as body text. The body stays a string until getContent parses it into
 * a JsonObject or a given class.
 */
package com.yy.ent.cherry.ext.jsonp;

import com.google.gson.JsonObject;
import com.yy.ent.cherry.ext.protopack.base.Marshallable;
import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;
import com.yy.ent.cherry.util.json.JsonParser;

public class JSONPResponse implements Marshallable {

    private JSONProtoHeader header;

    private String content;

    @Override
    public void marshal(Pack pack) {

    }

    @Override
    public void unmarshal(Unpack unpack) {
        unpack.popUInt();//静态标识,不需要
        this.header = JSONProtoHeader.unmarshalHeader(unpack);
        // Reads to the buffer's end, so any bytes after the body become part of it; the bytes are
        // decoded with the platform default charset.
        this.content = new String(unpack.popFetch(unpack.getOriBuffer().remaining()));
    }

    public JsonObject getContent() {
        return getContent(JsonObject.class);
    }

    public JSONProtoHeader getHeader() {
        return header;
    }

    public <T> T getContent(Class<T> cls) {
        return JsonParser.parseJsonObject(content, cls);
    }

    @Override
    public String toString() {
        final StringBuilder   sb = new StringBuilder("JSONPResponse{");
        sb.append("content='").append(this.content).append('\'');
        sb.append(", header=").append(this.header);
        sb.append('}');
        return sb.toString();
    }

}
