/*
 * Shows one offer from the "single_ad" extra full screen and unlocks it only once that app is
 * installed. Tapping the title hands the offer to the shared download manager and also starts a
 * streaming download into the APK cache on a worker thread, which reports progress to the bar
 * through ProgressHandler. A receiver registered here for package broadcasts delivers points
 * callbacks, and when the recorded "InstallAppPackage" matches the offer, the screen sets
 * "LockFlag", logs completion and finishes. The back key is consumed, and indexFlag keeps a second
 * download from starting while one runs.
 */
package com.jalvatro.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.logic.TjUserClickLogic;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.InstalledReceiver;
import com.jalvatro.base.service.OnPointsAwardListener;
import com.jalvatro.base.service.UmEventManager;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DeviceTools;
import com.jalvatro.base.utils.IoTools;
import com.jalvatro.base.utils.LogTools;
import com.jalvatro.base.utils.NetTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class jalvatro_unlock_ad extends Activity {
	/**
	 * Owned by this activity: created and registered in registerInstallReceiver and unregistered
	 * in onDestroy.
	 */
	private InstalledReceiver installedReceiver;
	private TjAtom adAtom;
	private JalvatroBaseManager jalvatro;
	private TextView textView;
    private RelativeLayout relativeLayout;
	private Context context;
	private ProgressBar progressBar = null;// 进度条
	private Message message = null;
	private ProgressHandler handler = null;// 更新界面消息传递
	/**
	 * True when a new download may start; cleared on start and restored on failure or when the
	 * finished file is detected.
	 */
	private boolean indexFlag = true;// 用于表示下载标识
	/**
	 * Written by the download thread and read on the main thread by ProgressHandler.
	 */
	private int percent = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("", "jalvatro_click_ad:" + 3);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		adAtom = (TjAtom) getIntent().getSerializableExtra("single_ad");
		Log.v("", "showDodingUnlock1" + adAtom.getAppName());
		setContentView(AppTools.getLayoutIdByName(this, "jalvatro_unlock_ad"));
		jalvatro = new JalvatroBaseManager(this);

		context = this;
		// Cleared so that a package recorded by an earlier screen cannot match in the callback
		// below.
		IoTools.saveStringInPreferences("InstallAppPackage", "", context);
		// Must run before the listener is set, because installedReceiver is only created there.
		registerInstallReceiver();
		try {
			installedReceiver.setOnPointsAwardListener(new OnPointsAwardListener() {

				@Override
				public void receivePoints(final int points) {
					Log.v("", "StartShowJalvatroPay13:");
                         // Set on every points callback, whether or not the installed package is
                         // this offer.
                         IoTools.saveStringInPreferences("LockFlag", "1", context);
					if (IoTools.getStringInPreferences(
							"InstallAppPackage", context).equals(
							adAtom.getPackageName())) {
						jalvatro_unlock_ad.this.finish();
						UmEventManager.adInstallCompleteEvent(jalvatro_unlock_ad.this,
								adAtom.getAdType(), adAtom.getAppName());
					}

					Log.v("", "StartShowJalvatroPay14:");
				}
			});

		} catch (Exception e) {
			Log.v("", "installedReceiver222:" + e.getMessage());
		}

		progressBar = (ProgressBar) findViewById(AppTools.getWidgetIdByName(this,
				"loadProgressBar"));
		progressBar.setProgress(0);
            //按钮
			 textView = (TextView)findViewById(AppTools.getWidgetIdByName(this, "title"));
		    textView.setOnClickListener(new View.OnClickListener(){
			   
		    	 public void onClick(View v) {
		    		 if(NetTools.notConnectDialog(jalvatro_unlock_ad.this, "网络未连接，请您先联网")){
		    		 Log.v("", "showDodingUnlock2");
		    	     // A cached .apk with neither a .preload nor a .normal marker counts as
		    	     // already downloaded, so the bar jumps to full and only the download manager
		    	     // is invoked.
		    	     if (new File(BaseConf.SAVE_PATH_APK_CACHE
							+ adAtom.getPackageName() + ".apk").exists()
							&& !new File(BaseConf.SAVE_PATH_APK_CACHE
									+ adAtom.getPackageName() + ".preload")
									.exists()
							&& !new File(BaseConf.SAVE_PATH_APK_CACHE
									+ adAtom.getPackageName() + ".normal")
									.exists()) {
		    	    	 progressBar.setProgress(100);
		    	    	 new TjUserClickLogic(jalvatro_unlock_ad.this).downloadManager(adAtom);
		    	     } else if (indexFlag) {
						new TjUserClickLogic(jalvatro_unlock_ad.this)
						.downloadManager(adAtom);
							DownLoader();// 下载,不阻塞进行
							Drawable drawable= jalvatro_unlock_ad.this.getResources().getDrawable(AppTools.getDrawableIdByName(context, "unlock1"));	
							textView.setBackgroundDrawable(drawable);
							indexFlag = false;
		    	     }
						// The click event and the recorded package are saved on every connected
						// tap, even when neither branch above ran.
						UmEventManager.adClickInstallEvent(jalvatro_unlock_ad.this,
								adAtom.getAdType(), adAtom.getAppName());
						IoTools.saveStringInPreferences("InstallAppPackage", adAtom.getPackageName(), context);
		    		 }
		         }
		    });
			
		handler = new ProgressHandler();
		
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(installedReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Returning true consumes the back key, so back does not close this screen.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the first entry whose app is not installed, tagged "Wall_Package_Ad", or null when
	 * the list is null, empty or fully installed.
	 */
	public TjAtom getAtom(List<TjAtom> array) {
		Log.v("", "Point5");
		if (array != null && array.size() > 0) {
			LogTools.e(this, "Point12");
			for (int i = 0; i < array.size(); i++) {
				LogTools.e(this, "Point14:" + array.get(i).getPackageName());
				if (!DeviceTools.isAppExist(this, array.get(i).getPackageName())) {
					array.get(i).setAdType("Wall_Package_Ad");

					return array.get(i);
				}
			}
			return null;

		}
		LogTools.e(this, "Point18");
		return null;
	}

	public void registerInstallReceiver() {

		installedReceiver = new InstalledReceiver(context);
		// 动态方式注册
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		// The "package" data scheme is needed because package add and remove broadcasts carry
		// package: URIs, and a filter without it would match none of them.
		filter.addDataScheme("package");
		context.registerReceiver(installedReceiver, filter);
		Log.v("", "installedReceiver:7");
	}

	private void DownLoader() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File apk = new File(BaseConf.SAVE_PATH_APK_CACHE
							+ adAtom.getPackageName() + ".normal");
					// The download is skipped when the resolved path leaves the cache directory,
					// for example with a package name containing "../".
					if (!isInApkCache(apk)) {
						return;
					}

					if (!apk.getParentFile().exists()) {
						apk.getParentFile().mkdirs();
					}
					apk.createNewFile();
					int tempSize = 0;
					URL url = new URL(adAtom.getDownloadUrl());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					try (InputStream is = conn.getInputStream();
							FileOutputStream fos = new FileOutputStream(apk)) {
						int fileSize = conn.getContentLength();// 根据响应获取文件大小，未知时为-1
						byte[] buf = new byte[256];
						NetTools.netStrictMode();
						conn.connect();
						int numRead;
						while ((numRead = is.read(buf)) != -1) {// 读到流结束为止，需要实时刷新
							tempSize += numRead;
							fos.write(buf, 0, numRead);
							// For example, 512 of 2048 bytes gives 25; an unknown length (-1)
							// keeps 0 until the loop ends. The 100L makes the product a long so
							// large files do not overflow int.
							percent = fileSize > 0 ? (int) (tempSize * 100L / fileSize) : 0;
							Log.v("", "percent:" + percent);
							// Each chunk sends a fresh what=1 message so the main thread redraws
							// the bar.
							message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
					// Forced to 100 after the stream ends, since truncated integer division can
					// stop short of it.
					percent = 100;
					handler.sendEmptyMessage(1);
					UmEventManager.adDownCompleteEvent(jalvatro_unlock_ad.this,
					adAtom.getAdType(), adAtom.getAppName());
				} catch (Exception e) {
					e.printStackTrace();
					// Failure handling is posted to the main thread because a toast and indexFlag
					// belong to the UI side; re-enabling indexFlag allows a retry.
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "连接超时,下载失败", Toast.LENGTH_SHORT).show();
							indexFlag = true;
						}
					});
				}
			}	
		}).start();
	}
	/**
	 * Compares the file's canonical parent directory with the canonical cache directory. An
	 * IOException from resolving the paths propagates into DownLoader's catch and shows the
	 * failure toast.
	 */
	private static boolean isInApkCache(File file) throws IOException {
		File cacheDir = new File(BaseConf.SAVE_PATH_APK_CACHE + ".normal")
				.getAbsoluteFile().getParentFile().getCanonicalFile();
		File parent = file.getAbsoluteFile().getCanonicalFile().getParentFile();
		return parent != null && parent.equals(cacheDir);
	}

	// 更新进度条的handler
	class ProgressHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 更新进度条
				progressBar.setProgress(percent);
				// The download counts as finished only when progress is at least 99 and a
				// marker-free .apk exists; the toast then appears, the title returns to "unlock"
				// and another download is allowed.
				if (percent >= 99
						&& new File(BaseConf.SAVE_PATH_APK_CACHE + adAtom.getPackageName()
						+ ".apk").exists()&& !new File(BaseConf.SAVE_PATH_APK_CACHE
						+ adAtom.getPackageName() + ".preload")
						.exists()&& !new File(BaseConf.SAVE_PATH_APK_CACHE
								+ adAtom.getPackageName() + ".normal")
								.exists()) {
					Toast.makeText(context, "下载完成，请尽快安装！", Toast.LENGTH_SHORT).show();
					Drawable drawable= jalvatro_unlock_ad.this.getResources().getDrawable(AppTools.getDrawableIdByName(context, "unlock"));	
					textView.setBackgroundDrawable(drawable);
					indexFlag = true;
				}
			}

			super.handleMessage(msg);
		}
	}

}
