/*
 * Pairs a result string with a map from string keys to lists of TanMuInfo; getters only.
 */
package com.yy.ent.mobile.vo;

import java.util.List;
import java.util.Map;

public class ProtocolData {
	
	private Map<String, List<TanMuInfo>> data;
	private String result;

	public Map<String, List<TanMuInfo>> getData() {
		return data;
	}

	public String getResult() {
		return result;
	}	

}
