package com.zalsaza.vod.protocal;

import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.vod.protocal.ret.InitRet;
import com.zalsaza.vod.protocal.util.HttpResponse;
import com.zalsaza.vod.util.Bs2Engine;

import java.util.Calendar;

/**
 * Client for the upload-init request; each call writes one raw HTTP request on the socket opened
 * by connect() and reads one response.
 */
public class UploadInitClient extends BaseClient {
	public UploadInitClient()
	{
		super();
		fullHost = "rest.vod.cloudservice.example";
	}
	
	//初始化上传
	public InitRet  Init(String appid,String tocken,String cvodid,String idtype,String autotr) throws Exception 
	{
		this.connect();
		
		this.httpHeader.clear();
		// The query string starts with "?" at the first present parameter, so autotr gets "?" when
		// idtype is empty and "&" otherwise; cvodid, when given, is appended as a path segment
		// first.
		StringBuilder strUrl = new StringBuilder("cvodid/" + appid);
		if(!TextUtils.isEmpty(cvodid)) {
			strUrl.append("/" + cvodid);
		}
		if (!TextUtils.isEmpty(idtype)) {
			strUrl.append("?idtype=" + idtype);
			if (!TextUtils.isEmpty(autotr)) {
				strUrl.append("&autotr=" + autotr);
			}
		} else {
			if (!TextUtils.isEmpty(autotr)) {
				strUrl.append("?autotr=" + autotr);
			}
		}

		
		this.httpHeader.setUri(strUrl.toString());
		this.httpHeader.setMethod("GET");
	    this.httpHeader.addHeader("Host",this.fullHost);
		this.httpHeader.addHeader("Date",dataformat.format(Calendar.getInstance().getTime()));
		
		// The token is sent unchanged as the Authorization value.
		this.httpHeader.addHeader("Authorization",tocken);
		this.httpHeader.addHeader("Content-Length","0");
		this.httpHeader.addHeader("Content-Type", "text/plain");
		
		String headerString = this.httpHeader.toString();
		Log.i("MainActivity","req header:\r\n" + headerString);
		Bs2Engine.GetLog().i("Init","req header:\r\n" + headerString);
		
		// The header text is written with the platform default charset.
		this.socket.getOutputStream().write(headerString.getBytes());
		HttpResponse rsp = new HttpResponse();
		rsp.readResponse(this.socket.getInputStream());
		InitRet m_initRet = new InitRet();
		m_initRet.setHttpResponse(rsp);
		return m_initRet;
	}
}
