/*
 * Callback that receives the name of a newly installed package.
 */
package com.jalvatro.base.service;

public interface OnPackageInstalledListener {
	//界面层是否自动跳转
	public void OnPackageInstalled(String pkgName);
}
