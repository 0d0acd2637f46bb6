/*
 * Stand-in for Umeng's online-parameter listener (no Umeng SDK can be had here).
 * See MobclickAgent in this folder.
 */
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	public void onDataReceived(JSONObject data);
}
