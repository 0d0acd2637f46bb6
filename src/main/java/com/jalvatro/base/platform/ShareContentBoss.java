package com.jalvatro.base.platform;

/**
 * 
 * @Module: com.jalvatro.base.platform.ShareContentBoss.java
 * @Comments: 分享开关及分享内容
 */
public class ShareContentBoss {

	/**
	 * This has the same shape as PlatformBoss: a Switcher string with its list of entries.
	 */
	private String Switcher;
	private ShareContent[] ShareContents;

	public String getSwitcher() {
		return Switcher;
	}
	public ShareContent[] getShareContents() {
		return ShareContents;
	}

}
