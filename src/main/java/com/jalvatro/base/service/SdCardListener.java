/*
 * Watches a directory and, when a file ending in ".apk" is closed after writing, starts the
 * activity AppTools.autoOpenFileIntent builds for it.
 */
package com.jalvatro.base.service;

import android.content.Context;
import android.os.FileObserver;

import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.LogTools;

import java.io.File;

public class SdCardListener extends FileObserver {
	private String basePath;
	private Context context;
	public SdCardListener(Context context,String path) {
		super(path);
		this.basePath = path;
		this.context = context;
	}

	@Override
	public void onEvent(int event, String path) {
		if(event == FileObserver.CLOSE_WRITE){
			// FileObserver passes a path relative to the watched directory, so basePath must end
			// with a separator for the joined path to be right.
			File file = new File(basePath+path);
			LogTools.v(this, "Path:"+file.getAbsolutePath());
			// Takes the text after the last dot, e.g. "app.apk" gives "apk"; the match is
			// case-sensitive, so "APP.APK" is ignored.
			String suffix = path.substring(path.lastIndexOf(".")+1);
			if(suffix.equals("apk")){
				File apkFile = new File(basePath + path);
				LogTools.v(this, "Path2:"+apkFile.getAbsolutePath());
				context.startActivity(AppTools.autoOpenFileIntent(apkFile));
			}
		}
	}
}
