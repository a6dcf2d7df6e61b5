/*
 * Wraps a request map in a JsonMapClass through setData and setMeta, then serializes it with a new
 * Gson. The meta map always holds api_call_source set to ANDROID.
 */
package com.ixtato.utils;

import com.google.gson.Gson;
import com.ixtato.data.JsonMapClass;

import java.util.HashMap;
import java.util.Map;

public class JsonConvertUtils {

	private static final int ANDROID=3;
	
	/*
	 * 所有请求必须通过此方法转换成json串
	 */
	public static  String convertMapsToJson(Map<String,Object> requestData){
		JsonMapClass jsonMapClass = new JsonMapClass();
		jsonMapClass.setData(requestData);
		HashMap<String,Object> metaMap = new HashMap<String,Object>();
		metaMap.put("api_call_source", ANDROID);
		jsonMapClass.setMeta(metaMap);
		Gson gson = new Gson();
		return gson.toJson(jsonMapClass);
	}
	/**
	 * Same as the one-argument form, plus one extra meta entry keyed by HttpsUtils3.VERSION that
	 * holds the given version.
	 */
	public static  String convertMapsToJson(Map<String,Object> requestData,String version){
		JsonMapClass jsonMapClass = new JsonMapClass();
		jsonMapClass.setData(requestData);
		HashMap<String,Object> metaMap = new HashMap<String,Object>();
		metaMap.put("api_call_source", ANDROID);
		metaMap.put(HttpsUtils3.VERSION, version);
		jsonMapClass.setMeta(metaMap);
		Gson gson = new Gson();
		return gson.toJson(jsonMapClass);
	}
}
