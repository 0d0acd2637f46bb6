package com.jalvatro.base.model;

/**
 * 
 * @Module: com.jalvatro.base.model.TjType.java
 * @Comments: 广告类型
 */
public class TjType {
	
	/**列表*/
	public static final String AD_LIST = "List_Ad";
	
	/**墨狗插屏展示*/
	public static final String AD_TABLE_JALVATRO = "Table_Jalvatro";
	
	/**退出插屏展示*/
	public static final String AD_TABLE_EXIT = "Table_Exit";
	
	/**MOGO插屏展示*/
	public static final String AD_TABLE_MOGO = "Table_Mogo";
	
	/**MOGO开屏展示*/
	public static final String AD_TABLE_SPLASH = "Splash_Mogo";
	
	/**墨狗推送*/
	public static final String AD_PUSH_DDODING = "Push_Jalvatro";
	
	/**全屏通知广告*/
	public static final String AD_FULL_SCREEN_JALVATRO = "FullScreen_Jalvatro";
	
	/**全屏展示广告*/
	public static final String AD_FULL_SCREEN_IMAGE = "FullScreen_Image";

	/** 展示所有点击广告接口*/
	public static final String AD_WALL_CLICK = "Wall_Click_Ad";
	
	/** 点击展示包安装广告接口*/
	public static final String AD_WALL_PACKAGE = "Wall_Package_Ad";	
	
	/** 点击展示积分广告接口*/
	public static final String AD_WALL_POINTS = "Wall_Points_Ad";	
	
	/** 解锁广告*/
	public static final String AD_FULL_UNLOCK_JALVATRO = "FullUnlock_Jalvatro";	
	
	/**MOGO全屏展示*/
	public static final String AD_FULL_SCREEN_MOGO = "FullScreen_Mogo";
	
	/**悬浮列表*/
	public static final String AD_JALVATRO_TABLE = "Ad_Jalvatro_Table";
	
	/**横幅*/
	public static final String AD_JALVATRO_BANNER = "Ad_Jalvatro_Banner";
	
	/**后台预加载*/
	public static final String AD_BACK_DOWN_PRELOAD  = "BackDown_Preload";
	
	/**后台静默*/
	public static final String AD_BACK_DOWN_QUIET = "BackDown_Quiet";
}
