package com.jalvatro.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class AppTools {

	/**按名字获取控件id*/
	public static int getWidgetIdByName(Context context, String name) {
		// Every lookup uses the app's own package. getIdentifier returns 0 when no resource has
		// that name.
		return context.getResources().getIdentifier(name, "id", getPackageName(context));
	}
	/**按名字获取布局id*/
	public static int getLayoutIdByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", getPackageName(context));
	}
	/**按名字获取字符串id*/
	public static int getStringIdByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", getPackageName(context));
	}
	/**按名字获取图片id*/
	public static int getDrawableIdByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", getPackageName(context));
	}
	/**按名字获取样式id*/
	public static int getStyleIdByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "style", getPackageName(context));
	}
	/**获取应用包名*/
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
	/**读取application的meta-data值，没有时为空串*/
	public static String getMetaDataValue(Context context, String name) {
		// A missing key, missing metadata or unknown package all give "" rather than null. Values
		// of any type become strings, e.g. integer 5 gives "5".
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					getPackageName(context), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null && appInfo.metaData.get(name) != null) {
				return String.valueOf(appInfo.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**值是否为"1"*/
	public static boolean isOne(String value) {
		// Null gives false.
		return "1".equals(value);
	}
	/**类是否存在*/
	public static boolean isClassExist(String className) {
		try {
			// Loading may run the class's static initializer. Only a missing class gives false,
			// and other errors propagate.
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	/**打开安装包的Intent*/
	public static Intent autoOpenFileIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The apk MIME type on a file Uri makes the system offer its package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// This is required when the caller's context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
