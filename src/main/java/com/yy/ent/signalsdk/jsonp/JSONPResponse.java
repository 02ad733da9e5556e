/*
 * Decodes an incoming message into a JSONProtoHeader and a raw JSON body string. unmarshal reads
 * and discards a length, then reads the header, then takes everything left in the buffer as the
 * body. getContent parses that stored string on demand into a JsonObject or into a given class.
 */
package com.yy.ent.signalsdk.jsonp;

import com.google.gson.JsonObject;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.ext.protopack.base.Marshallable;
import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;

import java.nio.ByteBuffer;

public class JSONPResponse implements Marshallable {
    private JSONProtoHeader header;

    private String content;

    @Override
    public void marshal(Pack buf) {
        // 客户端不会用到
    }

    @Override
    public void unmarshal(Unpack buf) { //解析sdk 返回数据，反序列化
        //包长
        buf.popUInt();
        // 消息头
        header = JSONProtoHeader.unmarshalHeader(buf);
        // 消息内容
        ByteBuffer oriBuffer = buf.getOriBuffer();
        // Takes all remaining bytes, so the body ends where the buffer ends. new String decodes
        // these bytes with the platform default charset.
        byte[] bytes = buf.popFetch(oriBuffer.remaining());
        content = new String(bytes);
    }


    public JsonObject getContent() {
        return getContent(JsonObject.class);
    }

    public JSONProtoHeader getHeader() {
        return header;
    }

    /**
     * Parses the string again on every call. content is null until unmarshal has run.
     */
    public <T> T getContent(Class<T> clazz) {
        return JsonParser.parseJsonObject(content, clazz);
    }

    @Override
    public String toString() {
        return "JSONPResponse{" +
                "content='" + content + '\'' +
                ", header=" + header +
                '}';
    }
}
