/*
 * Sends video file management calls to a REST host as raw HTTP requests over the inherited socket.
 * Every method runs the same sequence: connect(), reset the shared hostState, set path, method and
 * headers, serialize the head with toString(), log it with the token masked, write it, then parse
 * the reply from the same socket into an HttpResponse2 wrapped in a CallRet. The caller's up_token
 * goes verbatim into the Authorization header. Only setFileAlias sends a body; the others declare
 * Content-Length 0.
 */
package com.zalsaza.vod.protocal;

import com.zalsaza.vod.protocal.ret.CallRet;
import com.zalsaza.vod.protocal.http.HttpResponse2;
import com.zalsaza.vod.util.Bs2Engine;

import java.util.Calendar;

import org.json.JSONObject;

public class FileAcessClient extends BaseClient{
	/**
	 * host feeds the Host header of every request below.
	 */
	public FileAcessClient(){
		host = "rest.vod.example";
	}

	// Keeps the authorization token out of the log output
	private static String hideToken( String header_str, String up_token ){
		// Without this check an empty token would make replace insert the mask between every
		// character.
		if( up_token == null || up_token.isEmpty() ){
			return header_str;
		}
		// Replaces every occurrence, so the token's value in the Authorization header logs as ***.
		return header_str.replace(up_token, "***");
	}

	/**
	 * PUT on cvodfile/<cvodid> with an empty body.
	 */
	public CallRet videoFileConvert( String cvodid, String up_token ) throws Exception{
		
		connect();
		
		// hostState is shared across calls, so reset() must run first or the previous request's
		// headers and query string would carry over.
		hostState.reset();
		hostState.setPath("cvodfile/" + cvodid);
		hostState.setMethod("PUT");
		hostState.addHeader("Host", host);
		hostState.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()));
		hostState.addHeader("Authorization", up_token);
		// No body follows the head, hence a length of zero.
		hostState.addHeader("Content-Length", "0");
		
		hostState.addHeader("Content-Type", "text/plain");
		// The same string is logged and sent, so the log matches the request bytes apart from the
		// masked token.
		String header_str = hostState.toString();
		Bs2Engine.GetLog().i("videoFileConvert","req header:\r\n"+hideToken(header_str, up_token));
		// getBytes() uses the platform default charset.
		socket.getOutputStream().write(header_str.getBytes());
		
		HttpResponse2 rsp = new HttpResponse2();
		// The reply is read from the same socket the request went out on.
		rsp.parse(socket.getInputStream());
		return new CallRet( rsp );
	}

	/**
	 * DELETE on cvodfile/<cvodid>, following the same flow as videoFileConvert.
	 */
	public CallRet videoFileDelete( String cvodid, String up_token ) throws Exception{
		
		connect();
		
		hostState.reset();
		hostState.setPath("cvodfile/" + cvodid);
		hostState.setMethod("DELETE");
		hostState.addHeader("Host", host);
		hostState.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()));
		hostState.addHeader("Authorization", up_token);
		hostState.addHeader("Content-Length", "0");
		
		hostState.addHeader("Content-Type", "text/plain");
		String header_str = hostState.toString();
		Bs2Engine.GetLog().i("videoFileDelete","req header:\r\n"+hideToken(header_str, up_token));
		socket.getOutputStream().write(header_str.getBytes());
		
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(socket.getInputStream());
		return new CallRet( rsp );
	}

	/**
	 * GET on cvodids/<appid>, optionally paged.
	 */
	public CallRet videoFileGetList( String appid, String up_token, int page_index, int page_size ) throws Exception{
		
		connect();
		
		hostState.reset();
		hostState.setPath("cvodids/" + appid);
		hostState.setMethod("GET");
		// Paging is sent only when both values are usable: index 0 and size 20 add npp=20 and p=0,
		// while a size of 0 or a negative index sends neither.
		if( page_index>=0 && page_size> 0 ){
			hostState.addQueryParam("npp",String.valueOf(page_size));
			hostState.addQueryParam("p", String.valueOf(page_index) );
		}
		hostState.addHeader("Host", host);
		hostState.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()));
		hostState.addHeader("Authorization", up_token);
		hostState.addHeader("Content-Length", "0");
		
		hostState.addHeader("Content-Type", "text/plain");
		String header_str = hostState.toString();
		Bs2Engine.GetLog().i("videoFileGetList","req header:\r\n"+hideToken(header_str, up_token));
		socket.getOutputStream().write(header_str.getBytes());
		
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(socket.getInputStream());
		return new CallRet( rsp );
	}

	/**
	 * GET on cvodfile/<cvodid>, the same path that convert and delete use.
	 */
	public CallRet videoFileGetInfo( String cvodid, String up_token ) throws Exception{
		
		connect();
		
		hostState.reset();
		hostState.setPath("cvodfile/" + cvodid);
		hostState.setMethod("GET");
		hostState.addHeader("Host", host);
		hostState.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()));
		hostState.addHeader("Authorization", up_token);
		hostState.addHeader("Content-Length", "0");
		
		hostState.addHeader("Content-Type", "text/plain");
		String header_str = hostState.toString();
		Bs2Engine.GetLog().i("videoFileGetInfo","req header:\r\n"+hideToken(header_str, up_token));
		socket.getOutputStream().write(header_str.getBytes());
		
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(socket.getInputStream());
		return new CallRet( rsp );
	}


	public CallRet videoFileGetURL( String cvodid, int vquality, String appid, String up_token  ) throws Exception{
		
		connect();
		
		hostState.reset();
		// The query is concatenated into the path as given instead of going through addQueryParam;
		// cvodid "abc", vquality 2 and appid "x" give getVideoPath?vid=abc&vquality=2&appid=x.
		hostState.setPath("getVideoPath" + "?vid="+cvodid+"&vquality="+String.valueOf(vquality)+"&appid="+appid);
		hostState.setMethod("GET");
		hostState.addHeader("Host", host);
		hostState.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()));
		hostState.addHeader("Authorization", up_token);
		hostState.addHeader("Content-Length", "0");
		
		hostState.addHeader("Content-Type", "text/plain");
		String header_str = hostState.toString();
		Bs2Engine.GetLog().i("videoFileGetURL","req header:\r\n"+hideToken(header_str, up_token));
		socket.getOutputStream().write(header_str.getBytes());
		
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(socket.getInputStream());
		return new CallRet( rsp );
	}

	public CallRet videoFileGetPlayUrl( String cvodid, String up_token, int bformat, int vwidth, int vheight, int is_autosize ) throws Exception{
		
		connect();
		
		hostState.reset();
		// Each number becomes a path segment: cvodid "abc", bformat 1, 640 by 360 and is_autosize
		// 0 give playlist/abc/1/640/360/0.
		hostState.setPath("playlist/" + cvodid + "/"  + String.valueOf(bformat)
				+"/" + String.valueOf(vwidth) + "/" + String.valueOf(vheight)
				+ "/" + String.valueOf(is_autosize) );
		hostState.setMethod("GET");
		hostState.addHeader("Host", host);
		hostState.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()));
		hostState.addHeader("Authorization", up_token);
		hostState.addHeader("Content-Length", "0");
		
		hostState.addHeader("Content-Type", "text/plain");
		String header_str = hostState.toString();
		Bs2Engine.GetLog().i("videoFileGetPlayUrl","req header:\r\n"+hideToken(header_str, up_token));
		socket.getOutputStream().write(header_str.getBytes());
		
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(socket.getInputStream());
		return new CallRet( rsp );
	}
	
	public CallRet setFileAlias( String cvodid, String file_alias, String up_token ) throws Exception{
		
		connect();
		
		hostState.reset();
		hostState.setPath("cvodfile/" + cvodid);
		// POST on cvodfile/<cvodid>, the only call here that sends a body.
		hostState.setMethod("POST");
		
		hostState.addHeader("Host", host);
		hostState.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()));
		hostState.addHeader("Authorization", up_token);
		// A second Content-Length with the real body size is added after the body is built.
		hostState.addHeader("Content-Length", "0");
		
		hostState.addHeader("Content-Type", "text/plain");
		
		JSONObject param_json = new JSONObject();
		// The body is a JSON object holding the alias under filename, e.g. {"filename":"clip"}.
		param_json.put("filename", file_alias);
		String body = param_json.toString();
		// The length must count the encoded bytes, not the characters
		byte[] body_bytes = body.getBytes();
		hostState.addHeader("Content-Length", String.valueOf(body_bytes.length));
		String header_str = hostState.toString();
		Bs2Engine.GetLog().i("setFileAlias","req header:\r\n"+hideToken(header_str, up_token));
		socket.getOutputStream().write(header_str.getBytes());
		// The body is written right after the head on the same stream.
		socket.getOutputStream().write(body_bytes);
		
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(socket.getInputStream());
		return new CallRet( rsp );
	}
	
	public CallRet videoFileGetCount( String appid, String up_token  ) throws Exception{
		
		connect();
		
		hostState.reset();
		// An appid of "x" gives cvodids/x/count.
		hostState.setPath("cvodids" + "/"+appid + "/count");
		hostState.setMethod("GET");
		hostState.addHeader("Host", host);
		hostState.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()));
		hostState.addHeader("Authorization", up_token);
		hostState.addHeader("Content-Length", "0");
		
		hostState.addHeader("Content-Type", "text/plain");
		String header_str = hostState.toString();
		Bs2Engine.GetLog().i("videoFileGetCount","req header:\r\n"+hideToken(header_str, up_token));
		socket.getOutputStream().write(header_str.getBytes());
		
		HttpResponse2 rsp = new HttpResponse2();
		rsp.parse(socket.getInputStream());
		return new CallRet( rsp );
	}
}
