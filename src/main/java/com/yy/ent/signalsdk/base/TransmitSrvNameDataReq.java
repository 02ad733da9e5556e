/*
 * Carries a pass-through request that names a target service and a business message uri, with a
 * payload already given as Base64 text. Every field is a plain property with a getter and setter.
 * The request type defaults to 0x07d1 and the wrapper flag defaults to true, so callers change
 * them only through the setters.
 */
package com.yy.ent.signalsdk.base;

import com.yy.ent.cherry.ioc.inject.Exclude;

@Exclude
public class TransmitSrvNameDataReq extends SignalBase {
    private int reqType = 0x07d1;// 请求类型--透传消息
    private String context;// 请求携带数据
    private String dstServerName;// 透传目标服务 example:"storm_svr@bc/svrys"
    private boolean bWrapperRouter = true;// 预留字段：如果true表示需要中间逻辑svr解释转包。
    /**
     * Stays 0 until setInnerUri is called.
     */
    private int innerUri;// 业务业务的消息uri
    private String base64FormatPayload;// 业务自定义消息体内容 base64编码.

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDstServerName() {
        return dstServerName;
    }

    public void setDstServerName(String dstServerName) {
        this.dstServerName = dstServerName;
    }

    /**
     * Returns true unless setbWrapperRouter(false) was called.
     */
    public boolean isbWrapperRouter() {
        return bWrapperRouter;
    }

    public void setbWrapperRouter(boolean bWrapperRouter) {
        this.bWrapperRouter = bWrapperRouter;
    }

    public int getInnerUri() {
        return innerUri;
    }

    public void setInnerUri(int innerUri) {
        this.innerUri = innerUri;
    }

    public String getBase64FormatPayload() {
        return base64FormatPayload;
    }

    /**
     * Stored as given. No encoding or check happens here, so the caller must pass text that is
     * already Base64.
     */
    public void setBase64FormatPayload(String base64FormatPayload) {
        this.base64FormatPayload = base64FormatPayload;
    }

}
