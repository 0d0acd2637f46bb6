package com.jalvatro.base.utils;

import android.util.Log;

public class LogTools {

	/** 是否输出日志 */
	public static final boolean IS_DEBUG = true;
	/** 全局tag */
	public static final String GLOBAL_TAG = "[Shark]";
	/**获取类名*/
	public static String getObjectName(Object object){
		String temp = (object instanceof Class ? (Class<?>) object : object.getClass()).getName();
		// "com.a.B" gives "B", and nested classes keep "Outer$Inner". A Class argument logs its
		// own name; null throws.
		return temp.substring(temp.lastIndexOf(".")+1, temp.length());
	}
	/***
	 * V级别日志
	 * @param obj
	 * @param msg
	 */
	public static void v(Object obj,String msg) {
		if (IS_DEBUG) {
			// The tag is the caller's class name, and GLOBAL_TAG prefixes the message.
			Log.v(getObjectName(obj), GLOBAL_TAG + msg);
		}
	}
	/***
	 * E级别日志
	 * @param obj
	 * @param msg
	 */
	public static void e(Object obj,String msg) {
		if (IS_DEBUG) {
			Log.e(getObjectName(obj), GLOBAL_TAG + msg);
		}
	}
	
	/***
	 * I级别日志
	 * @param obj
	 * @param msg
	 */
	public static void i(Object obj,String msg) {
		if (IS_DEBUG) {
			Log.i(getObjectName(obj), GLOBAL_TAG + msg);
		}
	}
	
	/***
	 * D级别日志
	 * @param obj
	 * @param msg
	 */
	public static void d(Object obj,String msg) {
		if (IS_DEBUG) {
			Log.d(getObjectName(obj), GLOBAL_TAG + msg);
		}
	}
}
