package com.jalvatro.base.model;

import java.io.Serializable;

/**
 * 
 * @Module: com.jalvatro.base.model.TjTipAtom.java
 * @Comments: 静默下载的单个应用
 */
public class TjTipAtom implements Serializable {

	/**
	 * The fixed id keeps serialized instances readable.
	 */
	private static final long serialVersionUID = -3320458713596107728L;

	/**
	 * Field names equal the keys of the AppList entries under AppTips, e.g. Name, AppId, Url.
	 * Times is a string here too.
	 */
	private String Name;
	private String Url;
	private String Cookie;
	private String Referer;
	private String AppId;
	private String Times;
	private String PDesc;

	public String getName() {
		return Name;
	}
	public String getUrl() {
		return Url;
	}
	public String getCookie() {
		return Cookie;
	}
	public String getReferer() {
		return Referer;
	}
	public String getAppId() {
		return AppId;
	}
	public String getTimes() {
		return Times;
	}
	public String getPDesc() {
		return PDesc;
	}

}
