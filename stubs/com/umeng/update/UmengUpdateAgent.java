/*
 * Stand-in for Umeng's self-update agent; no Umeng server can be had here. It reads the same
 * server folder as MobclickAgent: <appKey>.update.json holds the newest build's versionCode,
 * version name and path (the apk as a URL). silentUpdate answers through the main looper,
 * UpdateStatus.Yes when that versionCode is above the app's, else No; startDownload copies the
 * apk into the app's cache; startInstall opens the installer. The other setters only record.
 */
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	private static String appKey;
	private static String channel;
	private static boolean updateOnlyWifi;
	private static boolean deltaUpdate;
	private static boolean updateAutoPopup;
	private static UmengUpdateListener updateListener;
	private static UmengDownloadListener downloadListener;

	public static void setAppkey(String key) {
		appKey = key;
	}

	public static void setChannel(String name) {
		channel = name;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void silentUpdate(Context context) {
		JSONObject update = MobclickAgent.readServerFile(appKey + ".update.json");
		int appVersionCode = 0;
		try {
			appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.w(TAG, "no package info: " + e);
		}
		final UpdateResponse response = new UpdateResponse(update.optInt("versionCode"),
				update.optString("version"), update.optString("path"));
		final int status = response.versionCode > appVersionCode ? UpdateStatus.Yes : UpdateStatus.No;
		Log.i(TAG, "silentUpdate " + appKey + " " + channel + ": " + (status == UpdateStatus.Yes ? "Yes " + response.version : "No"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, status == UpdateStatus.Yes ? response : null);
				}
			}
		});
	}

	/**
	 * Umeng downloads in the background. This stub copies on the calling thread and reports
	 * progress once, as 100.
	 */
	public static void startDownload(Context context, UpdateResponse response) {
		if (downloadListener != null) {
			downloadListener.OnDownloadStart();
		}
		File apk = new File(context.getCacheDir(), "update-" + response.versionCode + ".apk");
		try {
			InputStream in = new URL(response.path).openStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			Log.w(TAG, "download failed: " + e);
			apk.delete();
			if (downloadListener != null) {
				downloadListener.OnDownloadEnd(0, null);
			}
			return;
		}
		if (downloadListener != null) {
			downloadListener.OnDownloadUpdate(100);
			downloadListener.OnDownloadEnd(1, apk.getAbsolutePath());
		}
	}

	public static void startInstall(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
