/*
 * Stand-in for Umeng's MobclickAgent (analytics and online parameters); no Umeng SDK or server
 * can be had here. The "server" is a folder, named by the system property umeng.server, with one
 * JSON file per app key, <appKey>.json: an object of parameter name to value (an object or array
 * value stands for its JSON text). updateOnlineConfig replaces the stored parameters with that
 * file's (no file: no parameters) and tells the listener through the main looper, as the real
 * call answers later; with no network it fetches nothing. The analytics calls only write what they are told to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONObject;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static final String PREFS = "umeng_online_config";
	private static UmengOnlineConfigureListener onlineConfigureListener;

	public static void updateOnlineConfig(Context context) {
		updateOnlineConfig(context, metaData(context, "UMENG_APPKEY"), metaData(context, "UMENG_CHANNEL"));
	}

	/**
	 * Unlike Umeng's call, which fetches in the background, this reads the file and rewrites the
	 * stored parameters before returning. Only the listener call is posted.
	 */
	public static void updateOnlineConfig(Context context, String appKey, String channel) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			Log.i(TAG, "updateOnlineConfig " + appKey + ": no network");
			return;
		}
		final JSONObject params = readServerFile(appKey + ".json");
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
		Iterator<String> keys = params.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			editor.putString(key, params.opt(key).toString());
		}
		editor.commit();
		Log.i(TAG, "updateOnlineConfig " + appKey + " " + channel + ": " + params.length() + " parameters");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (onlineConfigureListener != null) {
					onlineConfigureListener.onDataReceived(params);
				}
			}
		});
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		onlineConfigureListener = listener;
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	/** the server folder's file as JSON; an empty object when there is none or it can't be read */
	public static JSONObject readServerFile(String name) {
		try {
			File file = new File(System.getProperty("umeng.server", "umeng-server"), name);
			return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private static String metaData(Context context, String name) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (Exception e) {
			return null;
		}
	}

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onResume(Context context, String appKey, String channel) {
		Log.i(TAG, "onResume " + appKey + " " + channel);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "onPageEnd " + page);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "onEvent " + eventId + " " + label);
	}

	public static void onKillProcess(Context context) {
		Log.i(TAG, "onKillProcess");
	}
}
