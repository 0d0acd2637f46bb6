package com.jalvatro.base.platform;

/**
 * 
 * @Module: com.jalvatro.base.platform.PlatformBoss.java
 * @Comments: 平台开关及平台列表
 */
public class PlatformBoss {

	/**
	 * Switcher is a string, and the stored data uses "on".
	 */
	private String Switcher;
	private Platform[] Platforms;

	public String getSwitcher() {
		return Switcher;
	}
	public Platform[] getPlatforms() {
		return Platforms;
	}

}
