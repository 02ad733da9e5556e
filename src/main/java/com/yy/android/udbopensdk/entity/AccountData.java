/*
 * A plain mutable record that DbUtils fills column by column. Only yyUid is numeric; the rest is
 * kept as text. toString leaves out accountPwd, accessToken and accountInfo.
 */
package com.yy.android.udbopensdk.entity;

/**
 * 本地数据库（AccountDbHelper）里记住的一个帐号
 */
public class AccountData {
	public String accountName;
	public String accountPwd;
	public String lastLoginTime;
	public String lastLoginType;
	public String logmsg;
	public String loginType;
	public String accountInfo;
	public long yyUid;
	public String yyId;
	public String udbUid;
	public String mobilePhone;
	public String accessToken;

	@Override
	public String toString() {
		return "AccountData{accountName=" + accountName + ", yyUid=" + yyUid + ", loginType=" + loginType
				+ ", lastLoginTime=" + lastLoginTime + ", mobilePhone=" + mobilePhone + "}";
	}
}
