/*
 * Holds the metadata that travels as JSON ahead of each message body, such as the uri, result
 * code, message id and route list. Its fields are public and the whole object is serialised as one
 * JSON string. marshal writes that string as a varstr, and the static unmarshalHeader reads a
 * varstr back and parses it into a new header.
 */
package com.yy.ent.signalsdk.jsonp;

import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*应用协议,header部分*/

public class JSONProtoHeader implements Header {

    /**
     * Defaults to 200 and has no setter. Only JSON parsing or direct field access changes it.
     */
    public short resCode = 200;    // 返回码，服务端返回数据的有用，请求数据不用设置返回码;

    //消息seqno，用于唯一索引请求数据及其响应信息
    public long msgId = 0; //seqno
    //消息所经过后台某个minisvr的路由ip信息，非必填信息
    public List<String> ipRoute = new ArrayList<>();
    //消息压缩标示,（*注*）未使用
    public int zip = 0;

    public String source;
    public String uri; // eg: login.do
    public String resUri; //未使用
    public Map<String, String> extend = new HashMap<>();//扩展


    /**
     * Sets again the defaults the field initialisers already gave, and fixes source to "android".
     * extend keeps the empty map from its initialiser.
     */
    public JSONProtoHeader(String uri, String resUri) {
        this.uri = uri;
        this.resUri = resUri;
        this.resCode = 200;
        this.msgId = 0;
        this.ipRoute = new ArrayList<>();
        this.zip = 0;
        this.source = "android";
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public List<String> getIpRoute() {
        return ipRoute;
    }

    /**
     * Appends with no check for duplicates or null.
     */
    public void addIpRoute(String ip) {
        this.ipRoute.add(ip);
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns the same field as getUri, which fulfils the Header contract.
     */
    @Override
    public String uri() {
        return uri;
    }

    /**
     * Widens the short field to int.
     */
    public int getResCode() {
        return resCode;
    }

    public int getZip() {
        return zip;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }

    public String getSource() {
        return this.source;
    }

    public String getResUri() {
        return resUri;
    }

    public void setResUri(String resUri) {
        this.resUri = resUri;
    }

    @Override
    public void marshal(Pack buf) {//用于客户端序列化发送给agent
        // Writes the header JSON as a varstr. JSONPRequest does not call this method; it writes
        // the same JSON as a varbin instead.
        buf.putVarstr(JsonParser.toJson(this));
    }

    @Override
    public void unmarshal(Unpack buf) {
    }
    //针对Json数据格式，反序列化调用
    public static JSONProtoHeader unmarshalHeader(Unpack buf) {
        // Expects a varstr, such as marshal writes, holding the header JSON.
        String json = buf.popVarstr();
        final JSONProtoHeader header = JsonParser.parseJsonObject(json, JSONProtoHeader.class);
        return header;
    }

    @Override
    public String toString() {
        // Leaves out resUri.
        return "JSONProtoHeader{" +
                "uri='" + uri + '\'' +
                ", resCode=" + resCode +
                ", msgId=" + msgId +
                ", ipRoute=" + ipRoute +
                ", zip=" + zip +
                ", source='" + source + '\'' +
                ", extend=" + extend +
                '}';
    }
}
