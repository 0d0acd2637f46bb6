package com.jalvatro.base.platform;

/**
 * 
 * @Module: com.jalvatro.base.platform.Platform.java
 * @Comments: 广告平台及其所占比例
 */
public class Platform {

	public static final String JALVATRO = "jalvatro";
	public static final String GDT = "gdt";
	public static final String WANDOUJIA = "wandoujia";

	public static final String MARKET_360HELP = "360help";
	public static final String MARKET_360SAFE = "360safe";
	/**
	 * MARKET_WANDOUJIA equals WANDOUJIA, so comparing names cannot tell the platform from the
	 * market.
	 */
	public static final String MARKET_WANDOUJIA = "wandoujia";
	public static final String MARKET_YINGYONGBAO = "yingyongbao";

	private String Name;
	/**
	 * Percent is this platform's share. The test data gives a single platform 100.
	 */
	private int Percent;
	private PlatformParams[] Params;

	public String getName() {
		return Name;
	}
	public int getPercent() {
		return Percent;
	}
	public void setPercent(int percent) {
		Percent = percent;
	}
	public PlatformParams[] getParams() {
		return Params;
	}

}
