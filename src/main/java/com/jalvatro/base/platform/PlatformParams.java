package com.jalvatro.base.platform;

/**
 * 
 * @Module: com.jalvatro.base.platform.PlatformParams.java
 * @Comments: 平台参数
 */
public class PlatformParams {

	/**
	 * This is one name/value pair. Share parameters are looked up by Pname, e.g. WEIXIN_APP_ID.
	 */
	private String Pname;
	private String Pvalue;

	public String getPname() {
		return Pname;
	}
	public String getPvalue() {
		return Pvalue;
	}

}
