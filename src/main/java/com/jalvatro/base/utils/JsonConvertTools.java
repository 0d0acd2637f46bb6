/*
 * Gson wrappers that turn JSON text into the ad, config, tips, platform and share models, and one
 * that turns a TjBin back into JSON. Each parser catches every exception and returns null when
 * parsing fails, so callers must check for null.
 */
package com.jalvatro.base.utils;

import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjBin;
import com.jalvatro.base.model.TjConfig;
import com.jalvatro.base.model.TjTips;
import com.jalvatro.base.platform.PlatformBoss;
import com.jalvatro.base.platform.ShareContentBoss;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class JsonConvertTools {

	/***
	 * 解析tjJson为TjAtom列表
	 * 
	 * @param jsonString
	 */
	public static LinkedList<TjAtom> getAdAtomList(String jsonString) {
		Type listType = null;
		Gson gson = null;
		LinkedList<TjAtom> atomList = null;
		try {
			// The anonymous TypeToken subclass keeps the generic type LinkedList<TjAtom>, which a
			// plain class literal cannot express.
			listType = new TypeToken<LinkedList<TjAtom>>() {
			}.getType();
			gson = new Gson();
			// Gson returns null for null or empty input; malformed JSON throws and is caught, so
			// atomList stays null.
			atomList = gson.fromJson(jsonString, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return atomList;
	}

	/***
	 * 解析Json为TjBin
	 * 
	 * @param jsonData
	 */
	public static TjBin getAdBin(String jsonData) {
		Type listType = null;
		Gson gson = null;
		TjBin bin = null;
		try {
			listType = new TypeToken<TjBin>() {
			}.getType();
			gson = new Gson();
			bin  = gson.fromJson(jsonData, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bin;
	}
	/**获取平台大Boss*/
	public static PlatformBoss getPlatformBoss(String jsonData){
		Type listType = null;
		Gson gson = null;
		PlatformBoss bin = null;
		try {
			// Logs the whole raw JSON before parsing.
			LogTools.v(JsonConvertTools.class,"jsonData:1"+jsonData);
			listType = new TypeToken<PlatformBoss>() {
			}.getType();
			LogTools.v(JsonConvertTools.class,"jsonData:2"+listType.toString());
			gson = new Gson();
			bin  = gson.fromJson(jsonData, listType);
		} catch (Exception e) {
			e.printStackTrace();
			LogTools.v(JsonConvertTools.class,"jsonData:4"+e.toString());
		}
		return bin;
	}
	/**获取分享Boss*/
	public static ShareContentBoss getShareContentBoss(String jsonData){
		Type listType = null;
		Gson gson = null;
		ShareContentBoss bin = null;
		try {
			LogTools.v(JsonConvertTools.class,"SharejsonData:1"+jsonData);
			listType = new TypeToken<ShareContentBoss>() {
			}.getType();
			LogTools.v(JsonConvertTools.class,"SharejsonData:2"+listType.toString());
			gson = new Gson();
			bin  = gson.fromJson(jsonData, listType);
			// For null or empty input bin is null, so this call throws; the catch logs it and null
			// is still returned.
			LogTools.v(JsonConvertTools.class,"SharejsonData:3"+bin.getSwitcher()+"test");
		} catch (Exception e) {
			e.printStackTrace();
			LogTools.v(JsonConvertTools.class,"SharejsonData:4"+e.toString());
		}
		return bin;
	}
	/***
	 * 从Json转换成为TjConfig配置
	 * 
	 * @param jsonData
	 */
	public static TjConfig getAdConfig(String jsonData) {
		Type listType = null;
		Gson gson = null;
		TjConfig config = null;
		try {

			listType = new TypeToken<TjConfig>() {
			}.getType();
			gson = new Gson();
			config = gson.fromJson(jsonData, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return config;
	}
	/**获取TipsJson*/
	public static TjTips getAdTips(String jsonString){
		Type listType = null;
		Gson gson = null;
		TjTips tips = null;
		LogTools.v(JsonConvertTools.class,"Tip json:"+jsonString);
		try{
			listType = new TypeToken<TjTips>() {
			}.getType();
			gson = new Gson();
			// Malformed JSON is caught and returns null, the same as the other parsers.
			tips = gson.fromJson(jsonString, listType);
		}catch(Exception e){
			e.printStackTrace();
		}
		return tips;
	}
	
	/**
	 * Gson writes a null bin as the text "null"; "" is returned only when serialization throws.
	 */
	public static String adBinToJson(TjBin adBin) {
		String json = "";
		try {
			Gson gson = new Gson();
			json = gson.toJson(adBin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
