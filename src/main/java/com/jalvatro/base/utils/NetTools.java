package com.jalvatro.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;

public class NetTools {

	/**网络是否已连接*/
	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as disconnected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	/**已连接返回true，否则弹框提示并返回false*/
	public static boolean notConnectDialog(Context context, String message) {
		if (isConnect(context)) {
			return true;
		}
		// This needs a context that can show a dialog. The OK button only dismisses it.
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
		return false;
	}
	/**允许当前线程访问网络*/
	public static void netStrictMode() {
		// This starts from the current policy so its other settings are kept, and only this thread
		// gains network access.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(
				StrictMode.getThreadPolicy()).permitNetwork().build());
	}
}
