/*
 * Stand-in for Umeng's update download listener; see UmengUpdateAgent in this folder.
 */
package com.umeng.update;

public interface UmengDownloadListener {
	public void OnDownloadStart();

	public void OnDownloadUpdate(int progress);

	public void OnDownloadEnd(int result, String filePath);
}
