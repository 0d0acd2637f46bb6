/*
 * Copies ad configuration from MobclickAgent online config parameters into the local AdDbo store
 * and refreshes cached ad images. Each *Update method parses the incoming version string and
 * compares it with the version AdDbo holds for that data set. Only when the server value is
 * greater does it rebuild the matching ad lists and then record the new version. Each list builder
 * merges a base config key with numbered follow-on keys into one TjBin, which it stores as JSON.
 * startUpdateEngine later reads the stored bins back and downloads their images on a background
 * thread before signalling the caller's handler.
 */
package com.jalvatro.base.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjBin;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.IoTools;
import com.jalvatro.base.utils.JsonConvertTools;
import com.jalvatro.base.utils.LogTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TjUpdateLogic {
		
	
	/**
	 * Used for every MobclickAgent config lookup made by this object.
	 */
	private Context 		context;
	/**
	 * Set to true by any update method whose version check passes; nothing in this class resets
	 * it.
	 */
	private boolean 		isHasUpdate = false;
	/**
	 * One AdDbo per instance, shared by all methods here as the store for versions, bins and
	 * config strings.
	 */
	private AdDbo dbo;
	public TjUpdateLogic(Context context) {
		this.context = context;
		this.dbo = new AdDbo(context);
	}
	
	/**
	 * 广告列表(AD List)数据更新
	 */
	public void appDataUpdateLogic(String versionNew){
		
		// A null or unparseable version string is caught and leaves versionServer at 0, so no
		// update runs against a local version of 0 or more. For example, "12 " trims to 12, which
		// beats a local 11.
		int versionServer 	= 0;
		try {
			versionServer = Integer.parseInt(versionNew.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int versionLocal	= dbo.getAppVersionNum();
		LogTools.v(this, "App Server:"+versionServer+",App Local:"+versionLocal);
		// The comparison is strict, so calling again with the version already stored does nothing.
		if (versionServer > versionLocal) {
			LogTools.v(this, "Update App Data>>>");
			isHasUpdate 	= true;
			// The app, banner and table ad lists are rebuilt from their own config keys before the
			// single-value settings below are copied.
			updateAppList();
			updateBannerList();
			updateTableList();
			// Each setting below follows one pattern: read the value by key, pass it through
			// DecoderTools.replaceBlank, then store it with an AdDbo setter. The "OnOff" value
			// goes to setAdSwitcher and "AppTips" goes to setQuietAtom, whose names differ from
			// their keys.
			String BannerData = MobclickAgent.getConfigParams(context, "BannerData");
			BannerData = DecoderTools.replaceBlank(BannerData);
			dbo.setBannerData(BannerData);
			String TableData = MobclickAgent.getConfigParams(context, "TableData");
			TableData = DecoderTools.replaceBlank(TableData);
			dbo.setTableData(TableData);
			String WallData = MobclickAgent.getConfigParams(context, "WallData");
			WallData = DecoderTools.replaceBlank(WallData);
			dbo.setWallData(WallData);
			String PointData = MobclickAgent.getConfigParams(context, "PointData");
			PointData = DecoderTools.replaceBlank(PointData);
			dbo.setPointData(PointData);
			String MarketData = MobclickAgent.getConfigParams(context, "MarketData");
			MarketData = DecoderTools.replaceBlank(MarketData);
			dbo.setMarketData(MarketData);
			String OpenData = MobclickAgent.getConfigParams(context, "OpenData");
			OpenData = DecoderTools.replaceBlank(OpenData);
			dbo.setOpenData(OpenData);
			String OnOff = MobclickAgent.getConfigParams(context,"OnOff");
			OnOff = DecoderTools.replaceBlank(OnOff);
			dbo.setAdSwitcher(OnOff);
			String ConfigPara = MobclickAgent.getConfigParams(context,"ConfigPara");
			ConfigPara = DecoderTools.replaceBlank(ConfigPara);
			dbo.setAdConfig(ConfigPara);
			String MogoId = MobclickAgent.getConfigParams(context,"MogoId");
			MogoId = DecoderTools.replaceBlank(MogoId);
			dbo.setAdMogoId(MogoId);
			String appTips = MobclickAgent.getConfigParams(context,"AppTips");
			appTips = DecoderTools.replaceBlank(appTips);
			dbo.setQuietAtom(appTips);
			String PushSwitcher = MobclickAgent.getConfigParams(context,"PushSwitcher");
			PushSwitcher = DecoderTools.replaceBlank(PushSwitcher);
			dbo.setPushSwitcher(PushSwitcher);
			String Push = MobclickAgent.getConfigParams(context,"Push");
			Push = DecoderTools.replaceBlank(Push);
			dbo.setPush(Push);
			Log.v("", "ShareContent0-0:");
			String ShareData = MobclickAgent.getConfigParams(context,"ShareData");
			ShareData = DecoderTools.replaceBlank(ShareData);
			dbo.setShareData(ShareData);
			Log.v("", "ShareContent0-1:");
			String ShareContent = MobclickAgent.getConfigParams(context,"ShareContent");
			ShareContent = DecoderTools.replaceBlank(ShareContent);
			dbo.setShareContent(ShareContent);
			Log.v("", "ShareContent0:"+ShareContent);
			
			// The version is written last and is stored exactly as received, untrimmed. If any
			// step above throws, the method exits before this line, so the next call with the same
			// version retries the whole update.
			dbo.setVersionNum(versionNew);
		}
	}
	
	/**
	 * 广告墙数据更新
	 */
	public void wallDataUpdate(String versionNew){
	
		
		// Uses the same parse-and-compare scheme as appDataUpdateLogic, but against the wall
		// version in AdDbo, and rebuilds only the wall list.
		int versionServer 	= 0;
		try {
			versionServer 	= Integer.parseInt(versionNew.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int versionLocal	= dbo.getWallVersionNum();
		LogTools.v(this, "S:"+versionServer+",C:"+versionLocal);
		if (versionServer > versionLocal) {
			isHasUpdate 	= true;
			updateWallList();
			dbo.setWallVersionNum(versionNew);
		}
	}
	
	/**
	 * 安装包数据更新
	 */
	public void packageDataUpdate(String versionNew){
		
		
		// The package-list counterpart: a greater server version rebuilds only the package list
		// and then saves the version string.
		int versionServer 	= 0;
		try {
			versionServer 	= Integer.parseInt(versionNew.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int versionLocal	= dbo.getPackageVersionNum();
		LogTools.v(this, "S:"+versionServer+",C:"+versionLocal);
		if (versionServer > versionLocal) {
			isHasUpdate 	= true;
			updatePackageList();
			dbo.setPackageVersionNum(versionNew);
		}
	}
	
	/**
	 * 积分墙数据更新
	 */
	public void pointDataUpdate(String versionNew){
		
		
		// The point-list counterpart, which logs at error level; it rebuilds only the point list
		// when the server version is greater.
		int versionServer 	= 0;
		try {
			versionServer 	= Integer.parseInt(versionNew.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int versionLocal	= dbo.getPointVersionNum();
		LogTools.e(this, "Point S:"+versionServer+",C:"+versionLocal);
		if (versionServer > versionLocal) {
			isHasUpdate 	= true;
			updatePointList();
			dbo.setPointVersionNum(versionNew);
		}
	}
	
	
	/*
	 * 
	 * 后台更新大图和小图数据，结束后通知 handler
	 * 
	 * */
	public void startUpdateEngine(final Handler handler) {
		// The bins are read from AdDbo on the calling thread in a fixed order: push, ad, banner,
		// wall, point. The try covers only this and starting the thread, so exceptions thrown
		// inside the worker are not caught here.
		try {
			final List<TjBin> list = new ArrayList<TjBin>();
			list.add(dbo.getPush());
			list.add(dbo.getAdBin());
			list.add(dbo.getBannerBin());
			list.add(dbo.getWallBin());
			list.add(dbo.getPointBin());
			
			 // Image downloads run off the calling thread, and the handler passed in receives
			 // BaseLogic.START_PRELOAD when the loop ends.
			 new Thread(new Runnable() {
				@Override
				public void run() {
					for (int k = 0; k < list.size(); k++) {
						TjBin adBin = list.get(k);
						// the first missing or empty list stops the whole update
						if (adBin == null || adBin.getDispListAll() == null || adBin.getDispListAll().length <= 0) {
							break;
						}
						for (int i = 0; i < adBin.getDispListAll().length; i++) {
							String bigPicUrl 	= adBin.getDispListAll()[i].getBigImageUrl();
							String iconPicUrl 	= adBin.getDispListAll()[i].getIconUrl();
							/*
							 * 大图更新
							 * 
							 * */
							Bitmap bigPicTemp = IoTools.downLoadBitmap(bigPicUrl);
							// The big image is first written under its URL-derived name plus
							// ".temp". A null or empty result, such as when the name resolves
							// outside the picture cache, skips the copy and leaves the final file
							// untouched.
							String dir 	= saveBitmap(bigPicTemp, DecoderTools.getPicNameFromUrl(bigPicUrl)+".temp");
							if (dir != null && !dir.isEmpty()) {
								LogTools.v(this, "Update Big path:"+dir);
								File file1 	= new File(dir);
								// The final file uses the name without the suffix. It is
								// overwritten only when that path also stays inside the cache, and
								// the temp file is deleted whether or not the copy ran.
								File file2 	= new File(BaseConf.SAVE_PATH_PIC_CACHE+DecoderTools.getPicNameFromUrl(bigPicUrl));
								if (isInPicCache(file2)) {
									IoTools.copyfile(file1, file2, true);
								}
								file1.delete();
							}
							/*
							 * 小图更新
							 * 
							 * */
							Bitmap iconPicTemp = IoTools.downLoadBitmap(iconPicUrl);
							// Icons are saved directly under their final name, with no temp step.
							dir = saveBitmap(iconPicTemp, DecoderTools.getPicNameFromUrl(iconPicUrl));
							if (dir != null && !dir.isEmpty()) {
								LogTools.v(this, "Update Icon");
							}
							LogTools.v(this, "Update Ad end");
						}
					}
					// Reached both when the loop runs to the end and when it stops at the break,
					// so the handler is notified in either case.
					handler.sendEmptyMessage(BaseLogic.START_PRELOAD);
					
				}
			}).start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	//Inner Method
	public String saveBitmap(Bitmap bitmap,String picName){
		// Returns null for any name that resolves outside BaseConf.SAVE_PATH_PIC_CACHE, such as
		// one containing "../". Otherwise it returns whatever IoTools.saveBitmap returns for the
		// joined path.
		if (!isInPicCache(new File(BaseConf.SAVE_PATH_PIC_CACHE+picName))) {
			return null;
		}
		return IoTools.saveBitmap(bitmap, BaseConf.SAVE_PATH_PIC_CACHE+picName);
	}
	
	/**
	 * Compares canonical paths, so "." and ".." segments are resolved before the check. A
	 * separator is appended to the base so that, with a base of /a/pic, the path /a/pic2/x does
	 * not match the prefix /a/pic/. An IOException while resolving counts as outside.
	 */
	private static boolean isInPicCache(File file) {
		try {
			String base = new File(BaseConf.SAVE_PATH_PIC_CACHE).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	
	
	public void updateAppList(){
		// Merges the atoms from "JalvatroAdList" with those from "JalvatroAdList_1", "_2" and
		// onward, stopping at the first numbered key whose value is null or blank. For example, 3
		// atoms in the base, 2 in _1 and a blank _2 give 5 stored atoms, and _3 is never read.
		List<TjAtom> allAdList = new ArrayList<TjAtom>();
		String adList = MobclickAgent.getConfigParams(context, "JalvatroAdList");
		Log.v("", "updateAppList:"+adList);
		TjBin bin = JsonConvertTools.getAdBin(adList);
		// If the base value does not parse, an empty TjBin holds only the numbered keys' atoms.
		// Otherwise the parsed base bin is reused and only its atom array is replaced at the end.
		if (bin == null) {
			bin = new TjBin();
		}else {
			for (int i = 0; i < bin.getDispListAll().length; i++) {
				allAdList.add(bin.getDispListAll()[i]);
			}
		}
		int key = 1;
		adList = MobclickAgent.getConfigParams(context, "JalvatroAdList_"+key);
		while (adList != null&&!adList.trim().equals("")) {
			TjBin binTemp = JsonConvertTools.getAdBin(adList);
			// A numbered value that fails to parse adds nothing but does not end the loop; only a
			// null or blank value does.
			for (int i = 0; binTemp != null && i < binTemp.getDispListAll().length; i++) {
				allAdList.add(binTemp.getDispListAll()[i]);
			}
			key ++;
			adList = MobclickAgent.getConfigParams(context, "JalvatroAdList_"+key);
		}
		bin.setDispListAll(allAdList.toArray(new TjAtom[allAdList.size()]));
		// The merged bin is serialized to JSON and passed to AdDbo.setAdBin.
		dbo.setAdBin(JsonConvertTools.adBinToJson(bin));
	}
	
	public void updateBannerList(){
		// Performs the same merge as updateAppList for "JalvatroBanner" and its numbered keys,
		// storing the result through setBannerBin.
		List<TjAtom> allAdList = new ArrayList<TjAtom>();
		String adList = MobclickAgent.getConfigParams(context, "JalvatroBanner");
		TjBin bin = JsonConvertTools.getAdBin(adList);
		if (bin == null) {
			bin = new TjBin();
		}else {
			for (int i = 0; i < bin.getDispListAll().length; i++) {
				allAdList.add(bin.getDispListAll()[i]);
			}
		}
		int key = 1;
		adList = MobclickAgent.getConfigParams(context, "JalvatroBanner_"+key);
		while (adList != null&&!adList.trim().equals("")) {
			TjBin binTemp = JsonConvertTools.getAdBin(adList);
			for (int i = 0; binTemp != null && i < binTemp.getDispListAll().length; i++) {
				allAdList.add(binTemp.getDispListAll()[i]);
			}
			key ++;
			adList = MobclickAgent.getConfigParams(context, "JalvatroBanner_"+key);
		}
		bin.setDispListAll(allAdList.toArray(new TjAtom[allAdList.size()]));
		dbo.setBannerBin(JsonConvertTools.adBinToJson(bin));
	}
	
	public void updateTableList(){
		// Performs the same merge for "JalvatroTable" and its numbered keys, storing the result
		// through setTableBin.
		List<TjAtom> allAdList = new ArrayList<TjAtom>();
		String adList = MobclickAgent.getConfigParams(context, "JalvatroTable");
		TjBin bin = JsonConvertTools.getAdBin(adList);
		if (bin == null) {
			bin = new TjBin();
		}else {
			for (int i = 0; i < bin.getDispListAll().length; i++) {
				allAdList.add(bin.getDispListAll()[i]);
			}
		}
		int key = 1;
		adList = MobclickAgent.getConfigParams(context, "JalvatroTable_"+key);
		while (adList != null&&!adList.trim().equals("")) {
			TjBin binTemp = JsonConvertTools.getAdBin(adList);
			for (int i = 0; binTemp != null && i < binTemp.getDispListAll().length; i++) {
				allAdList.add(binTemp.getDispListAll()[i]);
			}
			key ++;
			adList = MobclickAgent.getConfigParams(context, "JalvatroTable_"+key);
		}
		bin.setDispListAll(allAdList.toArray(new TjAtom[allAdList.size()]));
		dbo.setTableBin(JsonConvertTools.adBinToJson(bin));
	}
	
	public void updateWallList(){
		// Performs the same merge for "JalvatroWall" and its numbered keys, storing the result
		// through setWallBin.
		List<TjAtom> allAdList = new ArrayList<TjAtom>();
		String adList = MobclickAgent.getConfigParams(context, "JalvatroWall");
		Log.v("", "wall_adList:"+adList);
		TjBin bin = JsonConvertTools.getAdBin(adList);
		if (bin == null) {
			bin = new TjBin();
		}else {
			for (int i = 0; i < bin.getDispListAll().length; i++) {
				allAdList.add(bin.getDispListAll()[i]);
			}
		}
		int key = 1;
		adList = MobclickAgent.getConfigParams(context, "JalvatroWall_"+key);
		while (adList != null&&!adList.trim().equals("")) {
			TjBin binTemp = JsonConvertTools.getAdBin(adList);
			for (int i = 0; binTemp != null && i < binTemp.getDispListAll().length; i++) {
				allAdList.add(binTemp.getDispListAll()[i]);
			}
			key ++;
			adList = MobclickAgent.getConfigParams(context, "JalvatroWall_"+key);
		}
		bin.setDispListAll(allAdList.toArray(new TjAtom[allAdList.size()]));
		dbo.setWallBin(JsonConvertTools.adBinToJson(bin));
	}
	
	public void updatePackageList(){
		// Performs the same merge for "JalvatroPackage" and its numbered keys, storing the result
		// through setPackageBin.
		List<TjAtom> allAdList = new ArrayList<TjAtom>();
		String adList = MobclickAgent.getConfigParams(context, "JalvatroPackage");
		Log.v("", "package_adList:"+adList);
		TjBin bin = JsonConvertTools.getAdBin(adList);
		if (bin == null) {
			bin = new TjBin();
		}else {
			for (int i = 0; i < bin.getDispListAll().length; i++) {
				allAdList.add(bin.getDispListAll()[i]);
			}
		}
		int key = 1;
		adList = MobclickAgent.getConfigParams(context, "JalvatroPackage_"+key);
		while (adList != null&&!adList.trim().equals("")) {
			TjBin binTemp = JsonConvertTools.getAdBin(adList);
			for (int i = 0; binTemp != null && i < binTemp.getDispListAll().length; i++) {
				allAdList.add(binTemp.getDispListAll()[i]);
			}
			key ++;
			adList = MobclickAgent.getConfigParams(context, "JalvatroPackage_"+key);
		}
		bin.setDispListAll(allAdList.toArray(new TjAtom[allAdList.size()]));
		dbo.setPackageBin(JsonConvertTools.adBinToJson(bin));
	}
	
	public void updatePointList(){
		// Performs the same merge for "JalvatroPoint" and its numbered keys, storing the result
		// through setPointBin.
		List<TjAtom> allAdList = new ArrayList<TjAtom>();
		String adList = MobclickAgent.getConfigParams(context, "JalvatroPoint");
		TjBin bin = JsonConvertTools.getAdBin(adList);
		if (bin == null) {
			bin = new TjBin();
		}else {
			for (int i = 0; i < bin.getDispListAll().length; i++) {
				allAdList.add(bin.getDispListAll()[i]);
			}
		}
		int key = 1;
		adList = MobclickAgent.getConfigParams(context, "JalvatroPoint_"+key);
		while (adList != null&&!adList.trim().equals("")) {
			TjBin binTemp = JsonConvertTools.getAdBin(adList);
			for (int i = 0; binTemp != null && i < binTemp.getDispListAll().length; i++) {
				allAdList.add(binTemp.getDispListAll()[i]);
			}
			key ++;
			adList = MobclickAgent.getConfigParams(context, "JalvatroPoint_"+key);
		}
		bin.setDispListAll(allAdList.toArray(new TjAtom[allAdList.size()]));
		dbo.setPointBin(JsonConvertTools.adBinToJson(bin));
	}
}
