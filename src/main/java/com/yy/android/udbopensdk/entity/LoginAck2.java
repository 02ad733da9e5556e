package com.yy.android.udbopensdk.entity;

/**
 * UdbLoginReq2（密码、帐号信息、令牌、短信验证码登录）的应答
 */
public class LoginAck2 extends LoginAck {
}
