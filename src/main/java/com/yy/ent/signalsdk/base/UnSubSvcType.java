/*
 * Matches SubSvcType field for field, with the same getters and setters, to cancel a service-type
 * subscription. Only the preset request type differs, which is 0x07d3 here.
 */
package com.yy.ent.signalsdk.base;

import com.yy.ent.cherry.ioc.inject.Exclude;

@Exclude
public class UnSubSvcType extends SignalBase {
    private int reqType = 0x07d3;// 请求类型--取消订阅ServiceType
    private String context;// 请求携带数据
    /**
     * Stays 0 until setSvcType is called.
     */
    private int svcType;// 订阅的service type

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

    public int getSvcType() {
        return svcType;
    }

    public void setSvcType(int svcType) {
        this.svcType = svcType;
    }

}
