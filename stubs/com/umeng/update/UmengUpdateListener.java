/*
 * Stand-in for Umeng's self-update listener; see UmengUpdateAgent in this folder.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
