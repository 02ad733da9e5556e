/*
 * Carries message metadata: an id, a result code, a route list, a zip flag, a source, the request
 * and response uri, and a free extension map. The whole header is encoded as one JSON string.
 * marshal writes the JSON of this object as a varstr. Reading goes through the static
 * unmarshalHeader, which parses a varstr back into a new instance, because the instance unmarshal
 * leaves the fields unchanged.
 */
package com.yy.ent.cherry.ext.jsonp;

import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;
import com.yy.ent.cherry.util.json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSONProtoHeader implements Header {

    private long msgId;

    private int resCode;

    private ArrayList<String> ipRoute;

    private int zip;

    private String source;

    private String uri;

    private String resUri;

    /**
     * Public and mutable; callers add extra key-value pairs here directly, and toString prints
     * them.
     */
    public Map<String, String> extend = new HashMap<String, String>();

    /**
     * Defaults are resCode 200, msgId 0, zip 0, an empty route list and source "android"; only uri
     * and resUri come from the caller.
     */
    public JSONProtoHeader(String uri, String resUri) {
        this.msgId = 0;
        this.uri = uri;
        this.resUri = resUri;
        this.resCode = 200;
        this.msgId = 0;
        this.ipRoute = new ArrayList<String>();
        this.zip = 0;
        this.source = "android";
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Returns the live list, so changes made through it alter the header.
     */
    public List<String> getIpRoute() {
        return ipRoute;
    }

    public void addIpRoute(String ip) {
        ipRoute.add(ip);
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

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
        return source;
    }

    public String getResUri() {
        return resUri;
    }

    public void setResUri(String resUri) {
        this.resUri = resUri;
    }

    @Override
    public String uri() {
        return uri;
    }

    @Override
    public void marshal(Pack pack) {
        // Serializes this whole object, so fields set before this call are the ones sent.
        String jsonHeader = JsonParser.toJson(this);
        pack.putVarstr(jsonHeader);
    }

    @Override
    public void unmarshal(Unpack unpack) {
    }

    public static JSONProtoHeader unmarshalHeader(Unpack unpack) {
        // Expects the header as a varstr at the current read position, the same form marshal
        // writes.
        String headerJson = unpack.popVarstr();
        JSONProtoHeader header = JsonParser.parseJsonObject(headerJson, JSONProtoHeader.class);
        return header;
    }

    @Override
    public String toString() {
        final StringBuilder   sb = new StringBuilder("JSONProtoHeader{");
        sb.append("uri='").append(this.uri).append('\'');
        sb.append(", resCode=").append(this.resCode);
        sb.append(", msgId=").append(this.msgId);
        sb.append(", ipRoute=").append(this.ipRoute);
        sb.append(", zip=").append(this.zip);
        sb.append(", source='").append(this.source).append('\'');
        sb.append(", extend=").append(this.extend);
        sb.append('}');
        return sb.toString();
    }

}
