package com.jalvatro.base.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.logic.AdShowManager;
import com.jalvatro.base.logic.BannerLogic;
import com.jalvatro.base.logic.BaseLogic;
import com.jalvatro.base.logic.TableLogic;
import com.jalvatro.base.logic.TjChoiceLogic;
import com.jalvatro.base.logic.WallLogic;
import com.jalvatro.base.platform.Platform;
import com.jalvatro.base.platform.PlatformBoss;
import com.jalvatro.base.platform.PlatformParams;
import com.jalvatro.base.platform.ShareContent;
import com.jalvatro.base.service.InstalledReceiver;
import com.jalvatro.base.service.OnPointsAwardListener;
import com.jalvatro.base.service.SdCardListener;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.DeviceTools;
import com.jalvatro.base.utils.LogTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class JalvatroBaseManager {

	private Context context;
	private BaseLogic logic;
	private AdDbo dbo;
	private TjChoiceLogic choiceLogic;
	private AdShowManager adShowManager;
	private SdCardListener sdWatch;

	private WallLogic wallLogic;
	private InstalledReceiver installedReceiver;
	private TableLogic tableLogic;
	private BannerLogic bannerLogic;

	private OnPointsAwardListener onPointsAwardListener;
	
	/**
	 * 首页页面名称，用来统计首页时长
	 */
	private final String mPageName = "JalvatroSDK";

	private String switcher;
	private String updateModel = "";
	private String oldPackageName = "";
	private String newPackageName = "";
	
	public JalvatroBaseManager(Context context) {
		this.context = context;
		// 获取配置信息内核
		logic = new BaseLogic(context);
		// 获取数据库操作内核
		dbo = new AdDbo(context);
		// 广告选择内核
		choiceLogic = new TjChoiceLogic(context);
		// 广告显示工具集
		adShowManager = new AdShowManager(context);
		// 读取配置信息
		getConfigData();
		sdWatch = new SdCardListener(context,Environment.getExternalStorageDirectory() + "/MOGO/download/");
		sdWatch.startWatching();
		UmengUpdate();
		registerInstallReceiver();
		//设置上一次的使用日期
		dbo.setLastUseDay();
	}

	private void getConfigData() {
		// 同步请求配置信息
		logic.start();
	}

	/**
	 * 
	 * @Function: com.jalvatro.base.model.JalvatroBaseManager.showBaseAd
	 * @Description: 显示广告，进入页面为1，退出页面为2，暂停页面为3，继续页面为4 ,其它为5，全部显示为6
	 * 
	 * 
	 * @param type
	 * @return boolean
	 */
	public boolean showBaseAd(int type) {
		boolean result = true;

		LogTools.v(this, "PhaseType:" + type);
		TjAtom element = choiceLogic.choiceSingleAd(dbo.getAdBin());

		TjConfig adConfigData = dbo.getAdConfig();
		PlatformBoss openData = dbo.getOpenData();
		if ((dbo.getAdSwitcher() && !openData.getSwitcher().equals("off")) || type != PhaseType.APP_PHASE_EXIT) {
			if (dbo.getAdSwitcher()) {
				switch (type) {
				case PhaseType.APP_PHASE_START:
					if (AppTools.isOne(adConfigData.getStartOnOff())) {
						if (element != null) {
							if (openData.getSwitcher().equals("on")) {
								result = showAdByType(element, adConfigData.getStartType());
							}

						} else {
							result = false;
						}
					}
					break;
				
				case PhaseType.APP_PHASE_EXIT:
					LogTools.v(this, "Exit 1");
					if (AppTools.isOne(adConfigData.getQuitOnOff())) {
						if (element != null) {
							LogTools.v(this, "Exit 3");
							result = showAdByType(element, adConfigData.getQuitType());
						} else {
							LogTools.v(this, "Exit 2");
							if (!adConfigData.getQuitType().equals(
									TjType.AD_TABLE_EXIT)) {
								result = false;
							}else{
								result = showAdByType(element, adConfigData.getQuitType());
							}
						}
					}
					break;
				case PhaseType.APP_PHASE_PAUSE:
					// 判断暂停页面是否显示
					if (AppTools.isOne(adConfigData.getPauseOnOff())) {
						if (element != null) {
							result = showAdByType(element, adConfigData.getPauseType());
						} else {
							result = false;
						}
					}
					break;
				case PhaseType.APP_PHASE_PASS:
					// 判断继续页面是否显示
					if (AppTools.isOne(adConfigData.getPassOnOff())) {
						if (element != null) {
							result = showAdByType(element, adConfigData.getPassType());

						} else {
							result = false;
						}
					}
					break;
				case PhaseType.APP_PHASE_OTHER:
					// 判断其它页面是否显示
					if (AppTools.isOne(adConfigData.getOtherOnOff())) {
						if (element != null) {
							result = showAdByType(element, adConfigData.getOtherType());

						} else {
							result = false;
						}
					}
					break;
				}
			}
		} else {
			adShowManager.showTableExitEmpty();
		}

		return result;

	}

	private boolean showAdByType(TjAtom element, String type) {
		boolean result = true;

		/**
		 * 全屏点击广告
		 */
		if (type.toLowerCase().equals(TjType.AD_FULL_SCREEN_JALVATRO.toLowerCase())) {
			adShowManager.showFullScreenJalvatroAd(element);
		}
		/**
		 * 全屏展示广告
		 */
		else if (type.toLowerCase().equals(TjType.AD_FULL_SCREEN_IMAGE.toLowerCase())) {
			adShowManager.showFullScreenImageAd(element);
		}
		/**
		 * 插屏点击广告
		 */
		else if (type.toLowerCase().equals(TjType.AD_TABLE_JALVATRO.toLowerCase())) {
			adShowManager.showTableJalvatroAd(element);
		}
		
		/**
		 * 退出插屏
		 * 一次性展示所有的
		 */
		else if (type.toLowerCase().equals(TjType.AD_TABLE_EXIT.toLowerCase())) {
			List<TjAtom> listAtoms = choiceLogic.choiceAdList(dbo.getAdBin());
			
			adShowManager.showTableExitAd(listAtoms);
		}
		/**
		 * 解锁广告
		 */
		else if (type.toLowerCase().equals(TjType.AD_FULL_UNLOCK_JALVATRO.toLowerCase())) {
			if (choiceLogic.checkDownApp(dbo.getAdBin()) != null) {
				adShowManager.showUnlockJalvatroAd(choiceLogic.checkDownApp(dbo.getAdBin()));
			}

		} else {
			result = false;
		}
		return result;
	}

	public void registerInstallReceiver() {
		installedReceiver = new InstalledReceiver(getContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		context.registerReceiver(installedReceiver, filter);
	}

	/**
	 * 友盟page页面打点 activity调用 onResume 的时候必须调用
	 */
	public void onResume() {

		MobclickAgent.onPageStart(mPageName);

		MobclickAgent.setDebugMode(true);
		// 初始化
		MobclickAgent.onResume(getContext(), dbo.getAppKey(),
				dbo.getChannel()); 
	}

	public void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(context);
	}

	/**
	 * 友盟增加离开程序接口 在退出程序的Activiy（一般是activity-stack的底层Activity） 调用。
	 */
	public void onDestroy() {
		if (installedReceiver != null) {
			context.unregisterReceiver(installedReceiver);
		}
		MobclickAgent.onKillProcess(context);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public Context getContext() {
		return context;
	}

	public InstalledReceiver getInstalledReceiver() {
		return installedReceiver;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public BaseLogic getLogic() {
		return logic;
	}

	public void setLogic(BaseLogic logic) {
		this.logic = logic;
	}

	public AdDbo getDbo() {
		return dbo;
	}

	public void setDbo(AdDbo dbo) {
		this.dbo = dbo;
	}

	public TjChoiceLogic getChoiceLogic() {
		return choiceLogic;
	}

	public void setChoiceLogic(TjChoiceLogic choiceLogic) {
		this.choiceLogic = choiceLogic;
	}

	public AdShowManager getAdShowManager() {
		return adShowManager;
	}

	public void setAdShowManager(AdShowManager adShowManager) {
		this.adShowManager = adShowManager;
	}
	
	//返回分享信息
	public ShareContent[] getShareContent(){
		ShareContent[] result = null;
		try {
			result = dbo.getShareContent().getShareContents();
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	
	public View getBannerView(){
		LogTools.e(this, "getBannerView1");
		if(bannerLogic == null){
			bannerLogic = new BannerLogic(context);
		}
		if(bannerLogic.getBannerView() != null){
			LogTools.e(this, "getBannerView>");
			return bannerLogic.getBannerView();
		}else{
			return new View(context);
		}
		
	}
	
	/**
	 * 加载插屏广告
	 */
	public void loadInterstitialAd(){
		if(tableLogic == null){
			tableLogic = new TableLogic(context);
		}
		if(tableLogic.getAdHelper()!=null){
			tableLogic.getAdHelper().loadTable();
		}
	}
	
	/**
	 * 展示插屏广告
	 */
	public void showInterstitialAd(){
		LogTools.v("", "yichu_6");
		if(tableLogic == null){
			LogTools.v("", "yichu_3");
			tableLogic = new TableLogic(context);
		}
		if(tableLogic.getAdHelper()!=null){
			LogTools.v("", "yichu_4");
			tableLogic.getAdHelper().showTable();
		}
	}

	/**
	 * 展示广告列表
	 */
	public void showWallList() {
		if (wallLogic == null) {
			wallLogic = new WallLogic(context);
		}
		if (wallLogic.getAdHelper() != null) {
			wallLogic.getAdHelper().showAdWall();
		}
	}

	public void showWallPointsList() {
		adShowManager.showWallPointsList();
	}

	
	public void initUserPoints(){
		try {
			dbo.initUserPoints();
		} catch (Exception e) {
			Log.v("", "StartShowDodingPayerror1"+e.getMessage());
		}
	}
	public int getUserPoints() {
		return dbo.getUserPoints();
	}

	public void addUserPoints(int pointsReward) {
		dbo.addUserPoints(pointsReward);
	}
	
	public boolean consumePoints(int pointsReward) {
		return dbo.consumePoints(pointsReward);
	}
	
	public void setUserRate(float pointsRate) {
		dbo.setUserRate(pointsRate);
	}
	
	public OnPointsAwardListener getOnPointsAwardListener() {
		return onPointsAwardListener;
	}
	
	public void setOnPointsAwardListener(OnPointsAwardListener mOnPointsAwardListener) {
		onPointsAwardListener = mOnPointsAwardListener;
		if (getOnPointsAwardListener() != null) {
			if (installedReceiver != null) {
				installedReceiver.setOnPointsAwardListener(getOnPointsAwardListener());
			}
		}
	}
	
	public boolean isAdWallOpen(){
		boolean result = false;
		if(dbo.getWallData()!= null
				&& dbo.getWallData().getPlatforms() != null 
				&& !dbo.getWallData().getSwitcher().trim().toLowerCase().equals("off")){
			result = true;
		}else{
			LogTools.e(this, "Wall Denia");
			result = false;
		}
		return result;
	}
	
	public boolean isPointOpen(){
		boolean result = false;
		if(dbo.getPointData()!= null
				&& dbo.getPointData().getPlatforms() != null 
				&& !dbo.getPointData().getSwitcher().trim().toLowerCase().equals("off")){
			result = true;
		}else{
			LogTools.e(this, "Point Denia");
			result = false;
		}
		return result;
	}
	
	
	
	public void setUnityObjectName(String UnityObjectName){
		dbo.setUnityObjectName(UnityObjectName);
	}
	
	public String getUnityObjectName(){
		return dbo.getUnityObjectName();
	}
	
	public String getSharePlatformParams(String key){
		String result = null;
		Log.v("", "BAIDU_APP_ID:2");
		if(key != null && !key.equals("")){
			Log.v("", "BAIDU_APP_ID:3");
			PlatformBoss platforms = null;
			try {
				platforms = dbo.getShareData();
			} catch (Exception e) {
				Log.v("", "BAIDU_APP_ID:4"+e.getMessage());
			}
			Log.v("", "BAIDU_APP_ID:5");
			Platform[] listPlatform = null;
			if(platforms != null){
				listPlatform = platforms.getPlatforms();
			}
			Log.v("", "BAIDU_APP_ID:6");
			if(listPlatform != null){
				for(int i=0;i<listPlatform.length;i++){
					Platform platform = listPlatform[i];
					if(platform != null){
						if(platform.getParams() != null){
							PlatformParams[] list = platform.getParams();
							//循环_params
							for (int j = 0; j < list.length; j++) {
								if(list[j].getPname().trim().toLowerCase().equals(key.trim().toLowerCase())){
									return list[j].getPvalue();
								}
							}
						}
					}
				}
			}
			
			Log.v("", "BAIDU_APP_ID:6");
		}
		
		return result;
	}

	
	private void UmengUpdate(){
		getUpdateData();
        ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager()
			        .getApplicationInfo(context.getPackageName(),
			                android.content.pm.PackageManager.GET_META_DATA);
			UmengUpdateAgent.setAppkey(appInfo.metaData.getString("UMENG_APPKEY"));
			UmengUpdateAgent.setChannel(appInfo.metaData.getString("UMENG_CHANNEL"));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setDeltaUpdate(false);
		//关闭启动应用提示更新对话框
        UmengUpdateAgent.setUpdateAutoPopup(false);
        
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                    switch (updateStatus) {
                    case UpdateStatus.Yes: // has update
                    	if(checkADFlag()){
                    		//# 0 直接下载，1 新包未安装时下载
	                    	if(updateModel.equals("0") && !updateModel.equals("")){
	                    		UmengUpdateAgent.startDownload(context, updateInfo);
	                    	}else if(updateModel.equals("1") && !DeviceTools.isAppExist(context, newPackageName) && !newPackageName.equals("")){
	                    		UmengUpdateAgent.startDownload(context, updateInfo);
	                    	}
                    	}
                        break;
                    }
                }
            });
        //强制自动更新或者自动更新判断
        UmengUpdateAgent.silentUpdate(context);
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {//注册下载监听器 

            @Override 
            public void OnDownloadStart() { 

            } 

            @Override 
            public void OnDownloadUpdate(int progress) { 

            } 

            @Override 
            public void OnDownloadEnd(int result, String filePath) {//下载结束 


                switch (result) { 
				case 1:// 下载完成 
				    File f = new File(filePath); 
				    UmengUpdateAgent.startInstall(context, f); 
				    break; 
                } 
            } 
        }); 
	}
	
	/**
	 * 获得服务器配置信息
	 */
	private void getUpdateData() {
		Log.v("", "getUpdateData:1");
		MobclickAgent.updateOnlineConfig(context);
		
		String updateData = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(
				context, "UpdateData"));
		
		Log.v("", "getUpdateData:1-1"+updateData);
		
		JSONObject updateElement;
		try {
			updateElement = new JSONObject(updateData).getJSONObject("UpdateElement");
			switcher = updateElement.getString("switcher");
			updateModel = updateElement.getString("updateModel");
			oldPackageName = updateElement.getString("oldPackageName");
			newPackageName = updateElement.getString("newPackageName");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v("", "getUpdateData:2"+switcher);
		Log.v("", "getUpdateData:3"+updateModel);
		Log.v("", "getUpdateData:4"+oldPackageName);
		Log.v("", "getUpdateData:5"+newPackageName);
	}
	
	@SuppressLint("SimpleDateFormat")
	private boolean checkADFlag(){
		
		boolean flag = false;
		String versionName = "NULL";
		
		try {
	        PackageManager manager = context.getPackageManager();
	        String packageName = context.getPackageName();
	        PackageInfo info = manager.getPackageInfo(packageName, 0);
	        versionName = info.versionName;
	    } catch (PackageManager.NameNotFoundException e) {    
	        e.printStackTrace();
	    }
		
		long days = 0 ;
		
		Date d1;
		Date d2;

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//用于表示 date
		Date curDate = new Date(System.currentTimeMillis());
		//可以方便地修改日期格式
		String curDateStr = df.format(curDate);
		long diff = 0; 
		try {
			Log.v("", "UM_versionName:curDateStr:"+curDateStr);
			d1 = df.parse(curDateStr);
			d2 = df.parse("2015-04-23 20:00:01");
			diff = d1.getTime() - d2.getTime();
			
			Log.v("", "UM_versionName:diff:"+diff);
			days = diff / (1000 * 60 * 60 * 24);

		} catch (Exception e) {
		}
		MobclickAgent.updateOnlineConfig(context);
		String UM_versionName = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(
				context, "versionName"));

		Log.v("", "UM_versionName:"+UM_versionName+",versionName:"+versionName+",days:"+days);
		if(!UM_versionName.equals(versionName)&&!UM_versionName.equals("")&& days >= 1){
			flag = true;
		}
		return flag;

	}
	
}
