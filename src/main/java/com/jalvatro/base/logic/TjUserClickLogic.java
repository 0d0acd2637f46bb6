/*
 * Handles a tap on an ad atom by choosing how to deliver its app. The options, in order, are a
 * market intent from MarketLogic, the installer for an APK already cached, or a download through
 * PullLoadService. Cache file names are built from the atom's package name and checked with
 * isInApkCache before the cached APK is opened.
 */
package com.jalvatro.base.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.PullLoadService;
import com.jalvatro.base.service.UmEventManager;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.LogTools;

import java.io.File;
import java.io.IOException;

public class TjUserClickLogic {

	private Context			context;
	/**
	 * Created once per instance and asked for a market intent on each click that allows one.
	 */
	private MarketLogic 	marketLogic;
	
	
	public TjUserClickLogic(Context context) {
		super();
		this.context 		= context;
		this.marketLogic 	= new MarketLogic(context);
	}

	/**
	 * 下载管理
	 */
	public void downloadManager(TjAtom onlineTemp) {
		if (onlineTemp == null) {
			LogTools.v(this, "Atom is null");
		}else {
			LogTools.v(this, "Market 1");
			// A keyTag of "1" or a null keyTag skips the market route, and a null intent from
			// MarketLogic also falls through to the cache check.
			if (onlineTemp.getKeyTag() != null && !onlineTemp.getKeyTag().equals("1")) {
				Intent intent = marketLogic.getMarketIntentByOrder(onlineTemp);
				if (intent != null) {
					LogTools.v(this, "Market Intent:"+intent.toString());
					context.startActivity(intent);
					return;
				}
			}
			LogTools.v(this, "Market 2");
			File apkFile 	= new File(BaseConf.SAVE_PATH_APK_CACHE+onlineTemp.getPackageName()+".apk");		//本地存在
			File preloadFile 	= new File(BaseConf.SAVE_PATH_APK_CACHE+onlineTemp.getPackageName()+".preload");	//预装存在
			File normalFile 	= new File(BaseConf.SAVE_PATH_APK_CACHE+onlineTemp.getPackageName()+".normal");
			// The cached APK is opened only when it lies inside the cache, exists, and has neither
			// a .preload nor a .normal marker file. Otherwise the click is counted and the
			// download service is started.
			if (isInApkCache(apkFile) && apkFile.exists() && !preloadFile.exists() && !normalFile.exists()) {
				//本地存在
				LogTools.v(this, "Local");
				startDownloadFromLocal(onlineTemp);
			}else {
				LogTools.v(this, "Download");
				//添加统计	
				UmEventManager.adClickDownloadEvent(context, onlineTemp.getAdType(), onlineTemp.getAppName());
				if (onlineTemp.getAdType() != null && onlineTemp.getAdType().equals("Wall_Points_Ad")) {
					//是积分墙 wall_points_ad
					startDownloadFromUm(onlineTemp);
				}else {
					startDownloadFromUm(onlineTemp);
				}
			}
		}
	}
	
	
	//Inner Method
	
	/**
	 * 通过 PullLoadService 开始下载
	 */
	private void startDownloadFromUm(TjAtom onlineTemp) {
		if (onlineTemp != null) {
			// The whole atom is passed as the "single_ad" extra, so TjAtom must be storable in an
			// Intent.
			Intent intent = new Intent(context, PullLoadService.class);
			intent.putExtra("single_ad", onlineTemp);
			context.startService(intent);
		}
	}
	
	private void startDownloadFromMarket(TjAtom onlineTemp) {
		if (onlineTemp != null) {
			Uri uri = Uri.parse("market://details?id="+ onlineTemp.getPackageName());  
			Intent marketIntent = new Intent();
            marketIntent.setClassName("com.tencent.android.qqdownloader", "com.tencent.assistant.link.LinkProxyActivity");
            marketIntent.setAction(Intent.ACTION_VIEW);
            marketIntent.addCategory("android.intent.category.DEFAULT");
            marketIntent.setData(uri);
            context.startActivity(marketIntent);
		}
	}
	
	/**
	 * 打开本地缓存的安装包
	 */
	private void startDownloadFromLocal(TjAtom onlineTemp) {
		
		if (onlineTemp != null) {
			File apkFile = new File(BaseConf.SAVE_PATH_APK_CACHE + onlineTemp.getPackageName()+".apk"); 
			// Checks cache containment again before handing the file to the installer intent.
			if (!isInApkCache(apkFile)) {
				LogTools.v(this, "Invalid package name");
				return;
			}
			context.startActivity(AppTools.autoOpenFileIntent(apkFile));
		}
	}
	
	/**
	 * Uses the same canonical-prefix test as the picture-cache check. The trailing separator stops
	 * a sibling directory sharing the name prefix from matching, and an IOException counts as
	 * outside.
	 */
	public static boolean isInApkCache(File file) {
		try {
			String base = new File(BaseConf.SAVE_PATH_APK_CACHE).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
