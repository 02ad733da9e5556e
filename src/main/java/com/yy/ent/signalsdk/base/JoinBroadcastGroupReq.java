/*
 * Holds the fields of a request to join a broadcast group. These are a request type preset to
 * 2004, a context string, and a group id and group type chosen by the business. Each field has a
 * plain getter and setter, so the preset request type can be overwritten.
 */
package com.yy.ent.signalsdk.base;

import com.yy.ent.cherry.ioc.inject.Exclude;

@Exclude
public class JoinBroadcastGroupReq extends SignalBase {
    private int reqType = 2004;// 请求类型
    private String context;// 请求携带数据
    /**
     * Stays 0 until setUserGroupId is called.
     */
    private long userGroupId;// 订阅地址ID 业务自定义
    private long userGroupType;// 订阅地址类型
                               // 业务自定义。规定业务的范围，结合用户Id构成长整形数据存储到用户组.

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

    public long getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(long userGroupId) {
        this.userGroupId = userGroupId;
    }

    public long getUserGroupType() {
        return userGroupType;
    }

    public void setUserGroupType(long userGroupType) {
        this.userGroupType = userGroupType;
    }

}
