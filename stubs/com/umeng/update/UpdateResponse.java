/*
 * Stand-in for Umeng's description of an update; see UmengUpdateAgent in this folder.
 */
package com.umeng.update;

public class UpdateResponse {
	public final int versionCode;
	public final String version;
	public final String path;

	public UpdateResponse(int versionCode, String version, String path) {
		this.versionCode = versionCode;
		this.version = version;
		this.path = path;
	}
}
