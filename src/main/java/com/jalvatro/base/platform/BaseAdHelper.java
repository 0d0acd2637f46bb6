package com.jalvatro.base.platform;

/**
 * 
 * @Module: com.jalvatro.base.platform.BaseAdHelper.java
 * @Comments: 各广告平台的插屏与广告墙
 */
public abstract class BaseAdHelper {

	/** 点击广告时通知 */
	public static AdClickListener adClickListener;

	/**
	 * loadTable prepares an interstitial ahead of time. showTable must still cope with nothing
	 * loaded.
	 */
	public abstract void loadTable();

	public abstract void showTable();

	public abstract void showAdWall();
}
