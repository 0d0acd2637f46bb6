package com.jalvatro.base.model;

/**
 * 统计事件名称
 */
public class TjEvent {

	public static final String AD_EVENT_FUNCTION_NAME = "AD_COUNT";
	
	public static final String AD_EVENT_SHOW_SUFFIX = "Show";
	
	public static final String AD_EVENT_SHOW_OUTAD_SUFFIX = "Show_OutAd";
	
	public static final String AD_EVENT_OPEN_360_SUFFIX = "Click_360";
	
	public static final String AD_EVENT_OPEN_DOWN_SUFFIX = "Click_Download";
	
	public static final String AD_EVENT_OPEN_INSTALL_SUFFIX = "Click_Install";
	
	public static final String AD_EVENT_DOWN_START_SUFFIX = "Down_Start";
	
	public static final String AD_EVENT_DOWN_COMPLETE_SUFFIX = "Down_Complete";
	
	public static final String AD_EVENT_DOWN_INSTALL_SUFFIX = "Down_Install"; 
	
	public static final String AD_EVENT_INSTALL_COMPLETE_SUFFIX = "Install_Complete"; 
	

	public static final String CLICK_MAIN_BUTTON = "clickMainButton";
	
	public static final String CLICK_COLOR_BUTTON = "clickColorButton";
	
	public static final String CLICK_DRAW_BUTTON = "clickDrawButton";
	
	/**点击画笔的主界面按钮**/
	public static final String CLICK_DRAWPENTYPE_BUTTON = "clickDrawPenTypeButton";
	
	/**点击画中的画笔颜色按钮**/
	public static final String CLICK_COLORPENTYPE_BUTTON = "clickColorPenTypeButton";
	
	/**点击画中的背景按钮**/
	public static final String CLICK_DRAWBG_BUTTON = "clickDrawBgButton";
	
	/**点击画中的分享按钮**/
	public static final String CLICK_COLORSHARE_BUTTON = "clickColorShareButton";
	
	/**点击画的分享按钮**/
	public static final String CLICK_DRAWSHARE_BUTTON = "clickDrawShareButton";
	
	/**点击图片**/
	public static final String CLICK_IMAGE = "clickImage";
	
	/**使用激励视频进行兑换**/
	public static final String PAY_EVENT_PayVideo = "payVideo";
	
	/**点击结束，为自己加速**/
	public static final String PAY_EVENT_PayJingLi = "payJingLi";
	
	/**解锁美眉**/
	public static final String PAY_EVENT_PayJiesuoMM = "payJiesuoMM";
	
}
