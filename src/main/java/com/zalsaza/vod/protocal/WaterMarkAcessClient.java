/*
 * Makes three watermark calls against the VOD REST host. Each call runs the same steps on the
 * inherited connection: connect, reset hostState, set the path, method and headers, write the
 * header text, and read the reply from the socket's input stream. Only the PUT also writes a JSON
 * body. waterMarkInit wraps its reply in InitRet and the other two use CallRet. Each call rebuilds
 * the shared hostState from a reset, so headers from an earlier call do not carry over.
 */
package com.zalsaza.vod.protocal;

import android.text.TextUtils;

import com.zalsaza.vod.protocal.ret.CallRet;
import com.zalsaza.vod.protocal.ret.InitRet;
import com.zalsaza.vod.protocal.http.HttpResponse2;
import com.zalsaza.vod.util.Bs2Engine;

import java.util.Calendar;

import org.json.JSONObject;

public class WaterMarkAcessClient extends BaseClient 
{
	public WaterMarkAcessClient()
	{
		super();
		host = "rest.vod.cloudservice.example";
		
	}

	/*
	 * 获取水印信息
	* 参数:  appid, pinnum
	*/
	public InitRet waterMarkInit(String appid,String token,int pinnum) throws Exception 
	{
		this.connect();
		this.hostState.reset();
		// The pin number becomes the last path segment; for example appid "a" with pinnum 3 gives
		// "watermark/a/3".
		this.hostState.setPath("watermark/" + appid + "/" + String.valueOf(pinnum));	
		this.hostState.setMethod("GET");
	    this.hostState.addHeader("Host",this.host);
		this.hostState.addHeader("Date",dateFormat.format(Calendar.getInstance().getTime()));
		this.hostState.addHeader("Authorization",token);
		this.hostState.addHeader("Content-Length","0");
		this.hostState.addHeader("Content-Type", "text/plain");
		String headerString = this.hostState.toString();
		Bs2Engine.GetLog().i("waterMarkInit","req header:\r\n" + (TextUtils.isEmpty(token) ? headerString : headerString.replace(token, "****")));
		this.socket.getOutputStream().write(headerString.getBytes());
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(this.socket.getInputStream());
		InitRet m_initRet = new InitRet();
		m_initRet.setHttpResponse(rsp);
		return m_initRet;
	}
	/*
	* 设置视频文件水印
	* 参数:  cvodid, pinnum, 位置, 偏移, 缩放
	*/
	public CallRet videoFileSetWaterMark(String cvodid,String token,int pinnum,int postion,int offsetw,int offseth,int scalw,int scalh,int scalerate) throws Exception 
	{

		this.connect();
		this.hostState.reset();
		// This path is keyed by the video id instead of the app id, but it has the same pin suffix
		// as waterMarkInit.
		this.hostState.setPath("watermark/" + cvodid + "/" + String.valueOf(pinnum));
		this.hostState.setMethod("PUT"); 	
	    this.hostState.addHeader("Host",this.host);
		this.hostState.addHeader("Date",dateFormat.format(Calendar.getInstance().getTime()));
		this.hostState.addHeader("Authorization",token);
		this.hostState.addHeader("Content-Type", "text/plain");
		
		JSONObject json = new JSONObject();
		json.put("position", postion);
		json.put("offsetw", offsetw);
		json.put("offseth", offseth);
		// A scalerate from 1 to 100 is sent alone, and the explicit width and height are dropped.
		// For example, 50 gives {"scalerate":50,...}. Any value of 0, below 0 or above 100 sends
		// scalew and scaleh instead.
		if(scalerate >0 && scalerate <= 100)
		{
			json.put("scalerate", scalerate);
		}else
		{
			json.put("scalew", scalw);
			json.put("scaleh", scalh);
		}
		
		String body = json.toString();
		// Content-Length is added only after the body exists. The body holds only ASCII keys and
		// integer values, so its character count equals the number of bytes written below.
		this.hostState.addHeader("Content-Length",String.valueOf(body.length()));
		String headerString = this.hostState.toString();
		Bs2Engine.GetLog().i("videoFileSetWaterMark","req header:\r\n" + (TextUtils.isEmpty(token) ? headerString : headerString.replace(token, "****")));
		this.socket.getOutputStream().write(headerString.getBytes());
		// The body follows the header text on the same stream, and the server reads it using the
		// Content-Length above.
		this.socket.getOutputStream().write(body.getBytes());
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(this.socket.getInputStream());
		return new CallRet(rsp);
	
	}
	

	/*
	 * 获取水印列表
	* 参数: 
	* appid, token
	*/
	public CallRet waterMarkGetList(String appid,String token) throws Exception
	{
		this.connect();
		this.hostState.reset();
		// This path has no pin segment, so the reply covers the app's whole watermark list.
		this.hostState.setPath("watermark/" + appid);
		this.hostState.setMethod("GET");	
	    this.hostState.addHeader("Host",this.host);
		this.hostState.addHeader("Date",dateFormat.format(Calendar.getInstance().getTime()));
		this.hostState.addHeader("Authorization",token);
		this.hostState.addHeader("Content-Length","0");
		this.hostState.addHeader("Content-Type", "text/plain");
		String headerString = this.hostState.toString();
		Bs2Engine.GetLog().i("waterMarkGetList","req header:\r\n" + (TextUtils.isEmpty(token) ? headerString : headerString.replace(token, "****")));
		this.socket.getOutputStream().write(headerString.getBytes());
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(this.socket.getInputStream());
		return new CallRet(rsp);
	}
}
