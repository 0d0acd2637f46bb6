package com.jalvatro.base.model;

import java.io.Serializable;

/**
 * 
 * @Module: com.jalvatro.base.model.TjAtom.java
 * @Comments: 单个广告
 */
public class TjAtom implements Serializable {

	/**
	 * The fixed id keeps serialized ads readable, since instances travel as Intent extras such as
	 * "single_ad".
	 */
	private static final long serialVersionUID = 2460935087421377261L;

	/**
	 * Field names equal the keys of the server's JSON ads, e.g. AppName, PackageName, Coin.
	 */
	private String AppName;
	private String PackageName;
	private String IconUrl;
	private String BigImageUrl;
	private String DownloadUrl;
	private String PDesc;
	/**
	 * Coin is the reward. The points wall scales it by the user rate, so Coin 10 shows as 30 at
	 * rate 3.
	 */
	private int Coin;
	private String KeyTag;
	/**
	 * AdType is set locally after parsing, e.g. to TjType.AD_JALVATRO_TABLE, and DownloadThread
	 * branches on it.
	 */
	private String AdType;
	private String Cookie;
	private String Referer;
	private String Times;

	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public String getPackageName() {
		return PackageName;
	}
	public void setPackageName(String packageName) {
		PackageName = packageName;
	}
	public String getIconUrl() {
		return IconUrl;
	}
	public String getBigImageUrl() {
		return BigImageUrl;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	public String getPDesc() {
		return PDesc;
	}
	public void setPDesc(String pDesc) {
		PDesc = pDesc;
	}
	public int getCoin() {
		return Coin;
	}
	public void setCoin(int coin) {
		Coin = coin;
	}
	public String getKeyTag() {
		return KeyTag;
	}
	public String getAdType() {
		return AdType;
	}
	public void setAdType(String adType) {
		AdType = adType;
	}
	public String getCookie() {
		return Cookie;
	}
	public void setCookie(String cookie) {
		Cookie = cookie;
	}
	public String getReferer() {
		return Referer;
	}
	public void setReferer(String referer) {
		Referer = referer;
	}
	public void setTimes(String times) {
		Times = times;
	}

}
