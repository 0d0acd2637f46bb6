/*
 * Static helpers that send analytics events to Umeng's MobclickAgent. Each one calls
 * MobclickAgent.onResume with the context and then onEvent with an event id and a label. Ad
 * helpers share the id "AD_COUNT", and their label is the first part of the ad name from
 * DecoderTools.getPrefixByNumber(adName, 6), then the action and the type. Payment and click
 * helpers each use their own id, with the result or image name appended to a fixed label prefix.
 */
package com.jalvatro.base.service;

import android.content.Context;

import com.jalvatro.base.utils.DecoderTools;
import com.umeng.analytics.MobclickAgent;

public class UmEventManager {
	
	/**
	 * E.g. prefix "P" and type "banner" give the label "P_Show_banner".
	 */
	public static void adShowEvent(final Context context,final String type,final String adName){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "AD_COUNT",DecoderTools.getPrefixByNumber(adName,6)+"_"+"Show"+"_"+type);
	}
	public static void adInstallCompleteEvent(final Context context,final String type,final String adName){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "AD_COUNT",DecoderTools.getPrefixByNumber(adName,6)+"_"+"Install_Complete"+"_"+type);
	}
	public static void adDownInstallEvent(final Context context,final String type,final String adName){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "AD_COUNT",DecoderTools.getPrefixByNumber(adName,6)+"_"+"Down_Install"+"_"+type);
	}
	public static void adDownCompleteEvent(final Context context,final String type,final String adName){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "AD_COUNT",DecoderTools.getPrefixByNumber(adName,6)+"_"+"Down_Complete"+"_"+type);
	}
	public static void adClickInstallEvent(final Context context,final String type,final String adName){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "AD_COUNT",DecoderTools.getPrefixByNumber(adName,6)+"_"+"Click_Install"+"_"+type);
	}
	public static void adClick360Event(final Context context,final String type,final String adName){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "AD_COUNT",DecoderTools.getPrefixByNumber(adName,6)+"_"+"Click_360"+"_"+type);
	}
	public static void adClickDownloadEvent(final Context context,final String type,final String adName){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "AD_COUNT",DecoderTools.getPrefixByNumber(adName,6)+"_"+"Click_Download"+"_"+type);
	}
	/**
	 * The label says "Down_Start", not "Download".
	 */
	public static void adDownloadEvent(final Context context,final String type,final String adName){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "AD_COUNT",DecoderTools.getPrefixByNumber(adName,6)+"_"+"Down_Start"+"_"+type);
	}
	/**
	 * Uses the full adName with no prefix cut and no type, e.g. "X_Show_OutAd".
	 */
	public static void adShowOutAdEvent(final Context context,final String adName){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "AD_COUNT",adName+"_"+"Show_OutAd");
	}
	
	/**
	 * The result is appended to a fixed prefix, e.g. "ok" gives "payJiesuoMM_ok".
	 */
	public static void payJiesuoMM(final Context context,final String payResult){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "payJiesuoMM","payJiesuoMM_"+payResult);
	}
	public static void payJingLi(final Context context,final String payResult){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "payJingLi", "payJingLi_"+payResult);
	}
	public static void payVideo(final Context context,final String payResult){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "payVideo", "payVideo_"+payResult);
	}
	
	/**
	 * The label prefix "MainButton_" differs from the event id "clickMainButton".
	 */
	public static void clickMainButton(final Context context,final String result){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "clickMainButton", "MainButton_"+result);
	}
	/**
	 * The label carries the image name, e.g. "clickImage_cat".
	 */
	public static void clickImage(final Context context,final String imgName){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "clickImage", "clickImage_"+imgName);
	}
	
	/**
	 * Colour-screen helpers use the event id as the label prefix.
	 */
	public static void clickColorButton(final Context context,final String result){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "clickColorButton", "clickColorButton_"+result);
	}
	public static void clickColorPenTypeButton(final Context context,final String result){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "clickColorPenTypeButton", "clickColorPenTypeButton_"+result);
	}
	public static void clickColorShareButton(final Context context,final String result){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "clickColorShareButton", "clickColorShareButton_"+result);
	}
	
	/**
	 * Drawing-screen helpers follow the same label pattern as the colour ones.
	 */
	public static void clickDrawButton(final Context context,final String result){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "clickDrawButton", "clickDrawButton_"+result);
	}
	public static void clickDrawPenTypeButton(final Context context,final String result){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "clickDrawPenTypeButton", "clickDrawPenTypeButton_"+result);
	}
	public static void clickDrawBgButton(final Context context,final String result){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "clickDrawBgButton", "clickDrawBgButton_"+result);
	}
	public static void clickDrawShareButton(final Context context,final String result){
		MobclickAgent.onResume(context);
		MobclickAgent.onEvent(context, "clickDrawShareButton", "clickDrawShareButton_"+result);
	}

}
