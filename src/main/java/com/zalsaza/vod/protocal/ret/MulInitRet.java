/*
 * Reads a JSON reply into zone host, upload id and chunk, all as strings, but only when the status
 * is 200. With any other status the three fields stay null. A parse failure is printed, and it
 * stops the reads at the failing key.
 */
package com.zalsaza.vod.protocal.ret;

import com.zalsaza.vod.protocal.http.HttpResponse2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MulInitRet extends CallRet 
{
	String zoneHost = null;
	String uploadid;
	String chunk;
	public MulInitRet(){}
	
	public MulInitRet(HttpResponse2 httpResponse) throws UnsupportedEncodingException 
	{
		super();
		this.setHttpResponse(httpResponse);
	}
	
	@Override
	public void setHttpResponse(HttpResponse2 httpResponse) 
	{
		super.setHttpResponse(httpResponse);
		
		if(this.getCode() == 200)
		{
			String json = httpResponse.getBody();
			try {

				JSONObject obj = new JSONObject(json.trim());
				this.zoneHost = (String) obj.get("zone");
				this.uploadid = (String) obj.get("uploadid");
				// The chunk is read through a String cast, so the reply must carry it as a JSON
				// string and not as a number.
				this.chunk = (String) obj.get("chunk");
	
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}

	}
	public String getZoneHost() {
		return zoneHost;
	}

	public void setZoneHost(String zoneHost) {
		this.zoneHost = zoneHost;
	}

	public String getUploadid() {
		return uploadid;
	}

	public void setUploadid(String uploadid) {
		this.uploadid = uploadid;
	}

	public String getChunk() {
		return chunk;
	}

	protected void setChunk(String chunk) {
		this.chunk = chunk;
	}

}
