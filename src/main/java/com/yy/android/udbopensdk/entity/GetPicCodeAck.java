/*
 * Holds the picture-code answer filled by UdbProtoParser. toString shows picId but not the image
 * bytes.
 */
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

/**
 * 刷新图片验证码的应答
 */
public class GetPicCodeAck implements IUdbResult {
	public int resCode;
	public String reason;
	public String picId;
	public byte[] pic;

	@Override
	public String toString() {
		return "GetPicCodeAck{resCode=" + resCode + ", reason=" + reason + ", picId=" + picId + "}";
	}
}
