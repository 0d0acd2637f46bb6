package com.jalvatro.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceTools {

	/**应用是否已安装*/
	public static boolean isAppExist(Context context, String packageName) {
		// A null or empty name counts as not installed without asking the package manager.
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
