/*
 * Base of the login answers. UdbProtoParser fills the first six fields in wire order but never
 * sets loginData. toString prints the runtime subclass name.
 */
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

/**
 * 登录应答。resCode 为 0 时登录成功，loginData 为记入本地数据库的帐号
 */
public class LoginAck implements IUdbResult {
	public int resCode;
	public String reason;
	public long yyuid;
	public String passport;
	public String accessToken;
	public String context;
	public AccountData loginData;

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{resCode=" + resCode + ", reason=" + reason + ", yyuid=" + yyuid
				+ ", passport=" + passport + "}";
	}
}
