/*
 * Asks the VOD REST host to set up an upload with one GET request on the socket from BaseClient,
 * and wraps the parsed reply in an InitRet. Init resets the shared hostState, builds the path and
 * headers, logs a masked copy of the header text, writes that text, and then parses the response
 * from the same socket.
 */
package com.zalsaza.vod.protocal;

import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.vod.protocal.ret.InitRet;
import com.zalsaza.vod.protocal.http.HttpResponse2;
import com.zalsaza.vod.util.Bs2Engine;

import java.util.Calendar;

public class UploadInitClient extends BaseClient {
	public UploadInitClient()
	{
		super();
		host = "rest.vod.cloudservice.example";
	}
	
	//初始化上传
	public InitRet  Init(String appid,String tocken,String cvodid,String idtype,String autotr) throws Exception 
	{
		this.connect();
		
		this.hostState.reset();
		// Only the first query parameter may start with "?"; for example appid "a", no cvodid, no
		// idtype and autotr "1" give "cvodid/a?autotr=1", while idtype "x" with the same autotr
		// gives "cvodid/a?idtype=x&autotr=1".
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

		
		this.hostState.setPath(strUrl.toString());
		this.hostState.setMethod("GET");
	    this.hostState.addHeader("Host",this.host);
		this.hostState.addHeader("Date",dateFormat.format(Calendar.getInstance().getTime()));
		
		this.hostState.addHeader("Authorization",tocken);
		this.hostState.addHeader("Content-Length","0");
		this.hostState.addHeader("Content-Type", "text/plain");
		
		String headerString = this.hostState.toString();
		// Only the logged copy hides the token as "****"; the unmasked headerString is what gets
		// written to the socket.
		String logHeader = TextUtils.isEmpty(tocken) ? headerString : headerString.replace(tocken, "****");
		Log.i("MainActivity","req header:\r\n" + logHeader);
		Bs2Engine.GetLog().i("Init","req header:\r\n" + logHeader);
		
		// The header text is the whole request because Content-Length is 0, so the reply can be
		// parsed straight after.
		this.socket.getOutputStream().write(headerString.getBytes());
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(this.socket.getInputStream());
		InitRet m_initRet = new InitRet();
		m_initRet.setHttpResponse(rsp);
		return m_initRet;
	}
}
