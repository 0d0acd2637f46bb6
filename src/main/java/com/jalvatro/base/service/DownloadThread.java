package com.jalvatro.base.service;

import android.content.Context;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.logic.TjUserClickLogic;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjType;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.LogTools;
import com.jalvatro.base.utils.NetTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * 下载线程：依次下载队列中的广告安装包，队列为空时等待
 */
public class DownloadThread extends Thread {

	private Context context;
	/**
	 * The queue is guarded by this thread object's monitor, and addTask and run both lock it.
	 */
	private LinkedList<TjAtom> mTaskList = new LinkedList<TjAtom>();

	public DownloadThread(Context context) {
		this.context = context;
	}

	public synchronized void addTask(TjAtom atom) {
		mTaskList.add(atom);
		// This wakes run if it is waiting on an empty queue. Without it, a queued ad would sit
		// until some other wake-up.
		notify();
	}

	@Override
	public void run() {
		while (true) {
			TjAtom atom;
			synchronized (this) {
				// A loop rather than an if, because wait can return with the queue still empty.
				while (mTaskList.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						// Interrupting the thread ends it, and tasks still queued are never
						// downloaded.
						return;
					}
				}
				atom = mTaskList.removeFirst();
			}
			// The download runs outside the lock so addTask never blocks during a transfer. Ads
			// are downloaded one at a time, in queue order.
			download(atom);
		}
	}

	private void download(TjAtom atom) {
		// Files are keyed by package name: name.apk is the package, and a .preload or .normal file
		// beside it marks a download in progress.
		File apk = new File(BaseConf.SAVE_PATH_APK_CACHE + atom.getPackageName() + ".apk");
		File preload = new File(BaseConf.SAVE_PATH_APK_CACHE + atom.getPackageName() + ".preload");
		File normal = new File(BaseConf.SAVE_PATH_APK_CACHE + atom.getPackageName() + ".normal");
		// This returns when the apk path fails TjUserClickLogic.isInApkCache, before anything is
		// written.
		if (!TjUserClickLogic.isInApkCache(apk)) {
			LogTools.v(this, "Invalid package name");
			return;
		}
		// 后台下载不打开安装界面
		boolean background = TjType.AD_BACK_DOWN_PRELOAD.equals(atom.getAdType())
				|| TjType.AD_BACK_DOWN_QUIET.equals(atom.getAdType());
		// An apk with no marker beside it is complete, so it is not fetched again.
		if (apk.exists() && !preload.exists() && !normal.exists()) {
			LogTools.v(this, "Apk complete:" + apk.getName());
			if (!background) {
				openInstaller(atom, apk);
			}
			return;
		}
		// The marker exists while bytes are written. If the process dies mid-transfer, the
		// leftover marker makes the next call download again instead of opening a partial file.
		File marker = background ? preload : normal;
		UmEventManager.adDownloadEvent(context, atom.getAdType(), atom.getAppName());
		try {
			apk.getParentFile().mkdirs();
			marker.createNewFile();
			// This allows network access on whichever thread runs it.
			NetTools.netStrictMode();
			HttpURLConnection conn = (HttpURLConnection) new URL(atom.getDownloadUrl()).openConnection();
			if (atom.getCookie() != null && !atom.getCookie().equals("")) {
				conn.setRequestProperty("Cookie", atom.getCookie());
			}
			if (atom.getReferer() != null && !atom.getReferer().equals("")) {
				conn.setRequestProperty("Referer", atom.getReferer());
			}
			try (InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apk)) {
				byte[] buf = new byte[4096];
				int numRead;
				// Only the bytes actually read are written, and the loop ends when read returns
				// -1.
				while ((numRead = is.read(buf)) > 0) {
					fos.write(buf, 0, numRead);
				}
			}
			marker.delete();
		} catch (Exception e) {
			LogTools.e(this, "Download failed:" + e);
			apk.delete();
			marker.delete();
			return;
		}
		UmEventManager.adDownCompleteEvent(context, atom.getAdType(), atom.getAppName());
		if (!background) {
			openInstaller(atom, apk);
		}
	}

	private void openInstaller(TjAtom atom, File apk) {
		context.startActivity(AppTools.autoOpenFileIntent(apk));
		UmEventManager.adDownInstallEvent(context, atom.getAdType(), atom.getAppName());
	}
}
