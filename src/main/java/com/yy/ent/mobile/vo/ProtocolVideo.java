/*
 * Pairs a result string with a list of VideoInfo records; getters only.
 */
package com.yy.ent.mobile.vo;

import java.util.List;

public class ProtocolVideo {
	private String result;
	private List<VideoInfo> data;
	
	public List<VideoInfo> getData() {
		return data;
	}

	public String getResult() {
		return result;
	}	

}
