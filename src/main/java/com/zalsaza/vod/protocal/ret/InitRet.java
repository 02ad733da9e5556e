/*
 * Holds the result of an init call. For a 200 reply, the JSON body is read for the video id, three
 * storage tokens, the bucket name and the file name. With any other status every field stays null.
 * If parsing fails, the JSONException is printed and any field not yet reached stays null.
 */
package com.zalsaza.vod.protocal.ret;

import com.zalsaza.vod.protocal.http.HttpResponse2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRet extends CallRet {
	
	/**
	 * Used by the clients, which build the response first and then pass it in through
	 * setHttpResponse.
	 */
	public InitRet(){}
	
	public InitRet(HttpResponse2 httpResponse) throws UnsupportedEncodingException 
	{
		super();
		this.setHttpResponse(httpResponse);
	}
	
	
	private String cvodId = null;
	private String bs2PutToken = null;
	private String bs2PostToken = null;
	private String bs2GetToken = null;
	private String bucketName = null;
	private String fileName = null;
	
	@Override
	public void setHttpResponse(HttpResponse2 httpResponse) 
	{
		super.setHttpResponse(httpResponse);
		
		// The status is checked only after super.setHttpResponse has run, so it belongs to this
		// response.
		if(this.getCode() == 200)
		{
			String json = httpResponse.getBody();
			try {

				// The body is trimmed before parsing so that surrounding whitespace does not reach
				// the JSON parser. Each get throws on a missing key, so the keys are read in this
				// order and a missing one stops the reads that follow.
				JSONObject obj = new JSONObject(json.trim());
				this.cvodId = (String) obj.get("cvodid");
				this.bs2PutToken = (String) obj.get("bs2PutToken");
				this.bs2PostToken = (String) obj.get("bs2PostToken");
				this.bs2GetToken = (String) obj.get("bs2GetToken");
				this.bucketName = (String) obj.get("bucketname");
				this.fileName = (String) obj.get("filename");
			} catch (JSONException e) 
			{
				e.printStackTrace();
			} 
		}
			
	}
	
	public String getCvodId() {
		return cvodId;
	}
	
	public String getBs2PutToken() {
		return bs2PutToken;
	}
	
	public String getBs2PostToken() {
		return bs2PostToken;
	}
	
	public String getBs2GetToken() {
		return bs2GetToken;
	}
	
	public String getBucketName() {
		return bucketName;
	}
	
	public String getFileName() {
		return fileName;
	}
}
