/*
 * Central string constants for the ad and points layer, all compile-time literals except the
 * storage paths. PRE_ keys name the preference entries that AdDbo reads and writes through
 * IoTools. ONLINE_ names are a separate set of parameter names whose spellings differ from the
 * PRE_ keys, so neither set can be derived from the other. UM_ keys name manifest meta-data
 * entries, and the SAVE_PATH_ values build directories under external storage.
 */
package com.jalvatro.base.conf;

import android.os.Environment;

public class BaseConf {

	public static final String EXTRA_APP_KEY = "app_key";
	public static final String EXTRA_LIST_AD = "ad_list";
	public static final String EXTRA_SINGLE_AD = "single_ad";

	/**
	 * Renaming any PRE_ key leaves values already saved under the old key unread on existing
	 * installs, because AdDbo looks them up by this exact string.
	 */
	public static final String PRE_AD_VERSION = "jalvatro_ad_version";
	public static final String PRE_AD_SWITCHER = "jalvatro_ad_switcher";
	public static final String PRE_AD_LIST = "jalvatro_ad_list";
	public static final String PRE_AD_CONFIG = "jalvatro_ad_config";
	public static final String PRE_AD_MOGO_ID = "mogo_id";
	public static final String PRE_AD_TIPS = "tips";
	public static final String PRE_USER_LAST_TIME = "last_use_time";

	public static final String PRE_BANNER_DATA = "banner_data";
	public static final String PRE_TABLE_DATA = "table_data";
	public static final String PRE_WALL_DATA = "wall_data";
	public static final String PRE_POINT_DATA = "point_data";
	public static final String PRE_MARKET_DATA = "market_data";
	public static final String PRE_OPEN_DATA = "open_data";

	public static final String PRE_SHARE_CONTENT_DATA = "share_content";

	public static final String PRE_SHARE_DATA = "share_data";

	public static final String PRE_AD_PUSH = "push";
	public static final String PRE_AD_PUSH_SWITCHER = "push_switcher";

	public static final String PRE_USER_POINTS_DATA = "user_points";
	public static final String PRE_USER_POINTS_RATE = "user_points_rate";

	public static final String PRE_AD_PACKAGE_LIST = "jalvatro_package_list";
	public static final String PRE_AD_WALL_LIST = "jalvatro_wall_list";
	public static final String PRE_AD_POINT_LIST = "jalvatro_point_list";
	public static final String PRE_AD_TABLE_LIST = "jalvatro_table_list";
	public static final String PRE_AD_BANNER_LIST = "jalvatro_banner_list";

	public static final String PRE_AD_INSTALLED_APPS = "install_ads";

	/**
	 * These version entries are stored as strings and parsed to int by AdDbo, which falls back to
	 * 0 when parsing fails.
	 */
	public static final String PRE_POINT_VERSION = "jalvatro_point_version";
	public static final String PRE_WALL_VERSION = "jalvatro_wall_version";
	public static final String PRE_PACKAGE_VERSION = "jalvatro_package_version";

	/**
	 * Saved and read as an integer preference, not a string.
	 */
	public static final String PRE_WARK_COUNT="wark_count";

	/**
	 * Read and written by AdDbo as a plain string, with no blank check.
	 */
	public static final String PRE_Unity_ObjectName="UnityObjectName";
	
	
	/**
	 * ONLINE_ parameter names; for example ONLINE_PARAM_SWITCHER is "OnOff" while the matching
	 * preference key is "jalvatro_ad_switcher".
	 */
	public static final String ONLINE_PARAM_VERSION = "AdVersion";
	public static final String ONLINE_PARAM_PUSH_SWITCHER = "PushSwitcher";
	public static final String ONLINE_PARAM_PUSH = "Push";
	public static final String ONLINE_PARAM_SWITCHER = "OnOff";
	public static final String ONLINE_PARAM_AD_LIST = "JalvatroAdList";
	public static final String ONLINE_PARAM_CONFIG = "ConfigPara";
	public static final String ONLINE_PARAM_MOGO_ID = "MogoId";
	public static final String ONLINE_PARAM_TIPS = "AppTips";
	public static final String ONLINE_PARAM_SHARE_CONTENT = "ShareContent";

	public static final String ONLINE_PARAM_BANNER_DATA = "BannerData";
	public static final String ONLINE_PARAM_TABLE_DATA = "TableData";
	public static final String ONLINE_PARAM_WALL_DATA = "WallData";
	public static final String ONLINE_PARAM_POINT_DATA = "PointData";
	public static final String ONLINE_PARAM_MARKET_DATA = "MarketData";
	public static final String ONLINE_PARAM_OPEN_DATA = "OpenData";

	public static final String ONLINE_PARAM_SHARE_DATA = "ShareData";
	public static final String ONLINE_PARAM_PACKAGE_LIST = "JalvatroPackage";
	public static final String ONLINE_PARAM_BANNER_LIST = "JalvatroBanner";
	public static final String ONLINE_PARAM_TABLE_LIST = "JalvatroTable";
	public static final String ONLINE_PARAM_WALL_LIST = "JalvatroWall";
	public static final String ONLINE_PARAM_POINT_LIST = "JalvatroPoint";

	public static final String ONLINE_WARK_TEXT="WarkText";
	
	public static final String ONLINE_PARAM_PACKAGE_VERSION = "JalvatroPackageVersion";
	public static final String ONLINE_PARAM_WALL_VERSION = "JalvatroWallVersion";
	public static final String ONLINE_PARAM_POINT_VERSION = "JalvatroPointVersion";

	/**
	 * An Android package name, unlike the key and parameter names around it.
	 */
	public static final String STORE_360 = "com.qihoo.appstore";
	/**
	 * Meta-data names passed to AppTools.getMetaDataValue by AdDbo's getAppKey, getChannel,
	 * getWallKey and getPointKey.
	 */
	public static final String UM_APP_META = "JALVATRO_APP";
	public static final String UM_MARKET_META = "JALVATRO_MARKET";
	public static final String UM_WALL_META = "JALVATRO_WALL";
	public static final String UM_POINT_META = "JALVATRO_POINT";
	
	/**
	 * Evaluated once, when BaseConf is first initialized, so it holds whatever external storage
	 * directory the system reported at that moment. The trailing slash lets subfolders append
	 * directly, e.g. root plus "pic/" for the picture cache.
	 */
	public static final String SAVE_PATH_ROOT = Environment
			.getExternalStorageDirectory() + "/Jalvatro/";
	public static final String SAVE_PATH_PIC_CACHE = BaseConf.SAVE_PATH_ROOT
			+ "pic/";
	public static final String SAVE_PATH_APK_CACHE = BaseConf.SAVE_PATH_ROOT
			+ "apk/";

}
