package com.jalvatro.base.platform;

/**
 * 
 * @Module: com.jalvatro.base.platform.ShareContent.java
 * @Comments: 一条分享内容
 */
public class ShareContent {

	/**
	 * Field names equal the JSON keys of each ShareContents entry, e.g. Title and Url.
	 */
	private String Title;
	private String Content;
	private String Url;
	private String ImageUrl;

	public String getTitle() {
		return Title;
	}
	public String getContent() {
		return Content;
	}
	public String getUrl() {
		return Url;
	}
	public String getImageUrl() {
		return ImageUrl;
	}

}
