/*
 * Parses JSON into a BaseJson whose type argument is the given class by handing Gson a
 * runtime-built BaseJson<cls> type. Null input gives null.
 */
package com.yy.ent.mobile.util;

import com.google.gson.Gson;
import com.yy.ent.mobile.entity.BaseJson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class JsonUtil {
	
	/**
	 * 使用gson将json解析为BaseJson
	 */
	public static BaseJson fromJson(String json,Class cls){
		BaseJson result=null;
		if(json==null){
			return null;
		}
		Gson gson=new Gson();
		Class baseType=BaseJson.class;
		// For example, cls User yields BaseJson<User>, so Gson fills the generic fields as User
		// objects rather than plain maps.
		ParameterizedType parameterizedType=new ParameterizedTypeImpl(baseType, new Type[]{cls});
		result= gson.fromJson(json, parameterizedType);
		return result;
	}
	
}
