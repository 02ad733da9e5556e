/*
 * Carries a request to subscribe to a service type. It holds a request type preset to 0x07d2, a
 * context string and an int service type, each with a getter and setter.
 */
package com.yy.ent.signalsdk.base;

import com.yy.ent.cherry.ioc.inject.Exclude;

@Exclude
public class SubSvcType extends SignalBase {
    private int reqType = 0x07d2;// 请求类型--订阅ServiceType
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
