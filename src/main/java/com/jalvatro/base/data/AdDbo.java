/*
 * Persists ad configuration, version numbers, feature switches and a point balance for one
 * Context, using IoTools for preference storage. String setters ignore null or empty input, so a
 * blank value never replaces what is already stored. Getters re-read preferences on every call and
 * parse them through JsonConvertTools, Integer or Float, falling back to 0 or false when a value
 * cannot be parsed. Besides the context the object keeps no state, so separate instances share the
 * same stored values.
 */
package com.jalvatro.base.data;

import android.content.Context;
import android.util.Log;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjBin;
import com.jalvatro.base.model.TjConfig;
import com.jalvatro.base.model.TjTipAtom;
import com.jalvatro.base.model.TjTips;
import com.jalvatro.base.platform.PlatformBoss;
import com.jalvatro.base.platform.ShareContentBoss;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.IoTools;
import com.jalvatro.base.utils.JsonConvertTools;
import com.jalvatro.base.utils.LogTools;

import java.util.ArrayList;
import java.util.List;

public class AdDbo {

	/**
	 * Supplies every preference read and write and each manifest meta-data lookup.
	 */
	private Context context;

	public AdDbo(Context context) {
		this.context = context;
	}

	/**
	 * Returns 0 when the stored value is null or not a decimal integer, since parseInt throws and
	 * the exception is caught; e.g. "12" gives 12 and "abc" gives 0.
	 */
	public int getAppVersionNum() {
		int versionLocal = 0;
		try {
			versionLocal = Integer.parseInt(IoTools.getStringInPreferences(
					BaseConf.PRE_AD_VERSION, context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionLocal;
	}

	/**
	 * The early return keeps the previous version when the input is blank; every String setter
	 * below uses the same guard.
	 */
	public void setVersionNum(String versionNew) {
		if (versionNew == null || versionNew.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_VERSION, versionNew,
				context);
	}

	/**
	 * Uses the same fallback to 0 as getAppVersionNum, only under the wall version key.
	 */
	public int getWallVersionNum() {
		int versionLocal = 0;
		try {
			versionLocal = Integer.parseInt(IoTools.getStringInPreferences(
					BaseConf.PRE_WALL_VERSION, context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionLocal;
	}

	public void setWallVersionNum(String versionNew) {
		if (versionNew == null || versionNew.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_WALL_VERSION, versionNew,
				context);
	}

	public void setPackageVersionNum(String versionNew) {
		if (versionNew == null || versionNew.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_PACKAGE_VERSION,
				versionNew, context);
	}

	public int getPackageVersionNum() {
		int versionLocal = 0;
		try {
			versionLocal = Integer.parseInt(IoTools.getStringInPreferences(
					BaseConf.PRE_PACKAGE_VERSION, context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionLocal;
	}

	public int getPointVersionNum() {
		int versionLocal = 0;
		try {
			versionLocal = Integer.parseInt(IoTools.getStringInPreferences(
					BaseConf.PRE_POINT_VERSION, context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionLocal;
	}

	public void setPointVersionNum(String versionNew) {
		if (versionNew == null || versionNew.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_POINT_VERSION, versionNew,
				context);
	}

	public void setAdSwitcher(String switcher) {
		if (switcher == null || switcher.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_SWITCHER, switcher,
				context);
	}

	/**
	 * True only when AppTools.isOne accepts the stored string; any other stored value gives false.
	 */
	public boolean getAdSwitcher() {
		String switcher = IoTools.getStringInPreferences(BaseConf.PRE_AD_SWITCHER,
				context);
		boolean isAdEnable = false;
		if (AppTools.isOne(switcher)) {
			isAdEnable = true;
		}
		return isAdEnable;
	}

	public void setAdBin(String adList) {
		if (adList == null || adList.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_LIST, adList,
				context);
	}

	/**
	 * The stored text is parsed again on every call, with no cached result.
	 */
	public TjBin getAdBin() {
		return JsonConvertTools.getAdBin(IoTools.getStringInPreferences(
				BaseConf.PRE_AD_LIST, context));
	}

	public void setAdConfig(String config) {
		if (config == null || config.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_CONFIG,
				config, context);
	}

	public TjConfig getAdConfig() {
		return JsonConvertTools.getAdConfig(IoTools.getStringInPreferences(
				BaseConf.PRE_AD_CONFIG, context));
	}

	public void setAdMogoId(String mogoId) {
		if (mogoId == null || mogoId.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_MOGO_ID, mogoId,
				context);
	}

	public String getAdMogoId() {
		return IoTools.getStringInPreferences(BaseConf.PRE_AD_MOGO_ID, context);
	}

	/**
	 * Parses whatever setQuietAtom last stored under the tips key.
	 */
	public TjTips getQuietAtom() {
		return JsonConvertTools.getAdTips(IoTools.getStringInPreferences(
				BaseConf.PRE_AD_TIPS, context));
	}

	/**
	 * Copies each tip entry into a new TjAtom in array order, with the tip's appId becoming the
	 * package name. A null argument yields an empty list rather than null.
	 */
	public List<TjAtom> getQuietAtomToTjAtom(TjTips tips) {
		List<TjAtom> atoms = new ArrayList<TjAtom>();
		if (tips != null) {
			for (int i = 0; i < tips.getAppList().length; i++) {
				TjAtom atom = new TjAtom();
				TjTipAtom tipAtom = tips.getAppList()[i];
				atom.setAppName(tipAtom.getName());
				atom.setDownloadUrl(tipAtom.getUrl());
				atom.setCookie(tipAtom.getCookie());
				atom.setReferer(tipAtom.getReferer());
				atom.setPackageName(tipAtom.getAppId());
				atom.setTimes(tipAtom.getTimes());
				atom.setPDesc(tipAtom.getPDesc());
				atoms.add(atom);
			}
			return atoms;
		} else {
			return atoms;
		}
	}

	public void setQuietAtom(String atoms) {
		if (atoms == null || atoms.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_TIPS, atoms,
				context);
	}

	public void setPush(String push) {
		if (push == null || push.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_PUSH, push,
				context);
	}

	/**
	 * The push value is parsed with the same getAdBin parser as the ad lists, so it must be in
	 * TjBin format.
	 */
	public TjBin getPush() {
		return JsonConvertTools.getAdBin(IoTools.getStringInPreferences(
				BaseConf.PRE_AD_PUSH, context));
	}

	public void setPushSwitcher(String switcher) {
		if (switcher == null || switcher.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_PUSH_SWITCHER, switcher,
				context);
	}

	/**
	 * Applies the same isOne rule as getAdSwitcher, but to the push switch key.
	 */
	public boolean getPushSwitcher() {
		String switcher = IoTools.getStringInPreferences(
				BaseConf.PRE_AD_PUSH_SWITCHER, context);
		boolean isAdEnable = false;
		if (AppTools.isOne(switcher)) {
			isAdEnable = true;
		}
		return isAdEnable;
	}

	public void setBannerData(String data) {
		if (data == null || data.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_BANNER_DATA, data, context);
	}

	/**
	 * The banner, share, table, wall, point, market and open getters all parse with
	 * getPlatformBoss, each from its own key.
	 */
	public PlatformBoss getBannerData() {
		return JsonConvertTools.getPlatformBoss(IoTools
				.getStringInPreferences(BaseConf.PRE_BANNER_DATA, context));
	}

	public void setShareData(String data) {
		if (data == null || data.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_SHARE_DATA, data, context);
	}

	public PlatformBoss getShareData() {
		return JsonConvertTools.getPlatformBoss(IoTools
				.getStringInPreferences(BaseConf.PRE_SHARE_DATA, context));
	}

	public void setTableData(String data) {
		if (data == null || data.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_TABLE_DATA, data, context);
	}

	public PlatformBoss getTableData() {
		return JsonConvertTools.getPlatformBoss(IoTools
				.getStringInPreferences(BaseConf.PRE_TABLE_DATA, context));
	}

	public PlatformBoss getWallData() {
		return JsonConvertTools.getPlatformBoss(IoTools
				.getStringInPreferences(BaseConf.PRE_WALL_DATA, context));
	}

	public void setWallData(String data) {
		if (data == null || data.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_WALL_DATA, data, context);
	}

	public PlatformBoss getPointData() {
		return JsonConvertTools.getPlatformBoss(IoTools
				.getStringInPreferences(BaseConf.PRE_POINT_DATA, context));
	}

	public void setPointData(String data) {
		if (data == null || data.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_POINT_DATA, data, context);
	}

	public PlatformBoss getMarketData() {
		return JsonConvertTools.getPlatformBoss(IoTools
				.getStringInPreferences(BaseConf.PRE_MARKET_DATA, context));
	}

	public void setOpenData(String data) {
		if (data == null || data.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_OPEN_DATA, data, context);
	}

	public PlatformBoss getOpenData() {
		return JsonConvertTools.getPlatformBoss(IoTools
				.getStringInPreferences(BaseConf.PRE_OPEN_DATA, context));
	}

	public void setMarketData(String data) {
		if (data == null || data.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_MARKET_DATA, data, context);
	}

	/**
	 * Share content uses its own parser, getShareContentBoss, unlike the PlatformBoss getters.
	 */
	public ShareContentBoss getShareContent() {
		return JsonConvertTools.getShareContentBoss(IoTools
				.getStringInPreferences(BaseConf.PRE_SHARE_CONTENT_DATA,
						context));
	}

	public void setShareContent(String data) {
		if (data == null || data.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_SHARE_CONTENT_DATA, data,
				context);
	}

	/**
	 * Each Bin pair stores the raw list text under its own key and parses it into a TjBin only
	 * when read.
	 */
	public void setBannerBin(String adList) {
		if (adList == null || adList.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_BANNER_LIST, adList,
				context);
	}

	public TjBin getBannerBin() {
		return JsonConvertTools.getAdBin(IoTools.getStringInPreferences(
				BaseConf.PRE_AD_BANNER_LIST, context));
	}

	public void setTableBin(String adList) {
		if (adList == null || adList.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_TABLE_LIST, adList,
				context);
	}

	public TjBin getTableBin() {
		return JsonConvertTools.getAdBin(IoTools.getStringInPreferences(
				BaseConf.PRE_AD_TABLE_LIST, context));
	}

	public void setWallBin(String adList) {
		if (adList == null || adList.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_WALL_LIST, adList,
				context);
	}

	public TjBin getWallBin() {
		return JsonConvertTools.getAdBin(IoTools.getStringInPreferences(
				BaseConf.PRE_AD_WALL_LIST, context));
	}

	public void setPackageBin(String adList) {
		if (adList == null || adList.equals("")) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_PACKAGE_LIST, adList,
				context);
	}

	public TjBin getPackageBin() {
		return JsonConvertTools.getAdBin(IoTools.getStringInPreferences(
				BaseConf.PRE_AD_PACKAGE_LIST, context));
	}

	public void setPointBin(String adList) {
		if (adList == null || adList.equals("")) {
			return;
		}
		// Logs the whole list text at error level before saving it.
		LogTools.e(this, "SetPoint:" + adList);
		IoTools.saveStringInPreferences(BaseConf.PRE_AD_POINT_LIST, adList,
				context);
	}

	public TjBin getPointBin() {
		// Reads the preference twice, once for the log line and once for parsing.
		LogTools.e(
				this,
				"GetPointBin:"
						+ IoTools.getStringInPreferences(
								BaseConf.PRE_AD_POINT_LIST, context));
		return JsonConvertTools.getAdBin(IoTools.getStringInPreferences(
				BaseConf.PRE_AD_POINT_LIST, context));
	}

	// 初始化用户积分
	public void initUserPoints() {
		// Resets the balance to 0 whatever it held before; any exception is logged and swallowed.
		try {
			IoTools.saveIntegerInPreferences(BaseConf.PRE_USER_POINTS_DATA, 0,
					context);
		} catch (Exception e) {
			Log.v("", "StartShowDodingPayerror2" + e.getMessage());
			e.printStackTrace();
		}
	}

	// 获取用户积分
	public int getUserPoints() {
		return IoTools.getIntegerInPreferences(BaseConf.PRE_USER_POINTS_DATA,
				context);
	}

	// 增加用户积分
	public void addUserPoints(int points) {
		// Amounts of zero or less are ignored, so this method can never lower the balance; e.g. a
		// balance of 10 plus 5 gives 15.
		if (points > 0) {
			IoTools.saveIntegerInPreferences(
					BaseConf.PRE_USER_POINTS_DATA,
					IoTools.getIntegerInPreferences(BaseConf.PRE_USER_POINTS_DATA,
							context) + points, context);
		}
	}

	// 消耗用户积分
	public boolean consumePoints(int points) {
		// Succeeds when the balance covers the amount, and deducts only positive amounts. For
		// example, from a balance of 10, consuming 4 returns true and leaves 6. Consuming 12
		// returns false and leaves 10. Consuming 0 returns true and changes nothing.
		boolean ret = false;
		if (getUserPoints() >= points) {
			ret = true;
			if (points > 0) {
				IoTools.saveIntegerInPreferences(
						BaseConf.PRE_USER_POINTS_DATA,
						IoTools.getIntegerInPreferences(BaseConf.PRE_USER_POINTS_DATA,
								context) - points, context);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	public void setUserRate(float rate) {
		// Accepts rates from 0 to 1,000,000 inclusive and ignores the rest. The rate is stored as
		// text, so 2.5f is saved as "2.5".
		if (rate < 0 || rate > 1000000) {
			return;
		}
		IoTools.saveStringInPreferences(BaseConf.PRE_USER_POINTS_RATE, "" + rate,
				context);
	}

	public float getUserRate() {
		String rate = IoTools.getStringInPreferences(
				BaseConf.PRE_USER_POINTS_RATE, context);
		// A missing or blank value defaults to "1", giving a rate of 1.0; text that cannot be
		// parsed gives 0.
		if (rate == null || rate.trim().equals("")) {
			rate = "1";
		}
		float r = 0;
		try {
			r = Float.parseFloat(rate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * The key methods read manifest meta-data, not preferences, so setters cannot change them.
	 */
	public String getAppKey() {
		return AppTools.getMetaDataValue(context, BaseConf.UM_APP_META);
	}

	public String getChannel() {
		return AppTools.getMetaDataValue(context, BaseConf.UM_MARKET_META);
	}

	public String getWallKey() {
		return AppTools.getMetaDataValue(context, BaseConf.UM_WALL_META);
	}

	public String getPointKey() {
		return AppTools.getMetaDataValue(context, BaseConf.UM_POINT_META);
	}

	public void setLastUseDay() {
		long date = System.currentTimeMillis();
		// Stores whole days since the epoch: milliseconds divided by 86,400,000, truncated and
		// cast to int. For example, 172,800,000 ms becomes day 2.
		IoTools.saveIntegerInPreferences(BaseConf.PRE_USER_LAST_TIME,
				(int) (date / (24 * 3600 * 1000L)), context);
	}

	public int getLastUseDay() {
		return IoTools.getIntegerInPreferences(BaseConf.PRE_USER_LAST_TIME,
				context);
	}

	/**
	 * The counter's preference key is the package name itself, so it shares a namespace with the
	 * fixed keys. A null atom gives 0.
	 */
	public int getAtomUseTime(TjAtom atom) {
		int ret = 0;
		if (atom != null) {
			ret = IoTools.getIntegerInPreferences(atom.getPackageName(), context);
		}
		return ret;
	}

	public int setAtomUseTime(TjAtom atom) {
		int ret = 0;
		if (atom != null) {
			// The increment is saved only while the result stays below 2, so the counter goes from
			// 0 to 1 and then stays at 1. The method returns 0 in every case.
			if (getAtomUseTime(atom) + 1 < 2) {
				IoTools.saveIntegerInPreferences(atom.getPackageName(),
						getAtomUseTime(atom) + 1, context);
			}
		}
		return ret;
	}

	/**
	 * Sets the counter back to 0 so setAtomUseTime can raise it again.
	 */
	public void clearAtomUseTime(TjAtom atom) {
		if (atom != null) {
			IoTools.saveIntegerInPreferences(atom.getPackageName(), 0, context);
		}
	}
	

	/**
	 * Saved as given, with no range check.
	 */
	public void setWarkCount(int warkCount){
		IoTools.saveIntegerInPreferences(BaseConf.PRE_WARK_COUNT, warkCount, context);
	}
	
	 public int getWarkCount(){
		return IoTools.getIntegerInPreferences(BaseConf.PRE_WARK_COUNT, context);
	}
	
	/**
	 * Unlike the other String setters, this one has no null or empty check.
	 */
	public void setUnityObjectName(String UnityObjectName){
		IoTools.saveStringInPreferences(BaseConf.PRE_Unity_ObjectName, UnityObjectName, context);
	}
	
	public String getUnityObjectName(){
		return IoTools.getStringInPreferences(BaseConf.PRE_Unity_ObjectName,context);
	}
	
	
	
}
