/*
 * Carries a point-to-point send request. It holds a target app key and account, a sequence number
 * and a string payload, with a request type preset to 0x44e. Each field has a getter and setter,
 * and no value is checked.
 */
package com.yy.ent.signalsdk.base;

import com.yy.ent.cherry.ioc.inject.Exclude;

@Exclude
public class U2UDataReq extends SignalBase {
    private int reqType = 0x44e;// 请求类型--点对点发送
    private String context;// 请求携带数据
    /**
     * Not assigned automatically. It stays 0 unless setSeq is called.
     */
    private int seq;// 请求序列号seq
    private int toAppKey;// 发送到的目标应用key
    private String toAccount;// 发送到的目标账号
    private String payLoad;// 需要发送的数据内容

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

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getToAppKey() {
        return toAppKey;
    }

    public void setToAppKey(int toAppKey) {
        this.toAppKey = toAppKey;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getPayLoad() {
        return payLoad;
    }

    /**
     * Stored as given, with no encoding applied here.
     */
    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

}
