/*
 * Holds only a mutable module name, the same value as UdbRegister4PhoneReq.
 */
package com.yy.android.udbopensdk.connect.request;

/**
 * 手机号注册所用的服务器模块名（UdbConfig.setRegServerName 设置）
 */
public class UdbSendSmsReq4Reg {
	public static String DST_MODULE = "udb_reg_mob";
}
