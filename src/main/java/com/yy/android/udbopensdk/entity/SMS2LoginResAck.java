package com.yy.android.udbopensdk.entity;

/**
 * 短信验证码登录（SMS2LoginReq）的应答
 */
public class SMS2LoginResAck extends LoginAck {
}
