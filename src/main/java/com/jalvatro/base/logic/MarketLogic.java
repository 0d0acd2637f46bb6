/*
 * Builds an intent that opens an advertised package's details page in an installed app-store app.
 * getMarketIntentByOrder reads the stored market configuration from AdDbo and walks its platforms
 * in stored order, asking getMarketIntent about each one. The first platform whose name matches
 * one of four known stores that is installed wins. Otherwise the result is null.
 */
package com.jalvatro.base.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.platform.BaseAdHelper;
import com.jalvatro.base.platform.Platform;
import com.jalvatro.base.platform.PlatformBoss;
import com.jalvatro.base.utils.DeviceTools;
import com.jalvatro.base.utils.LogTools;

public class MarketLogic {
	private Context context;
	private AdDbo dbo;
	private BaseAdHelper adHelper; 
	
	/**
	 * Each store pairs a package, which is checked for installation, with the activity class the
	 * explicit intent targets.
	 */
	private String MARKET_360SAFE_PACKAGE="com.qihoo360.mobilesafe";
	private String MARKET_360SAFE_CORE_CLASS="com.qihoo.appstore.activities.SearchDistributionActivity";
	private String MARKET_360HELP_PACKAGE="com.qihoo.appstore";
	private String MARKET_360HELP_CORE_CLASS="com.qihoo.appstore.activities.SearchDistributionActivity";
	
	private String MARKET_WANDOUJIA_PACKAGE="com.wandoujia.phoenix2";
	private String MARKET_WANDOUJIA_CORE_CLASS="com.wandoujia.p4.app.detail.activity.NewAppDetailActivity";
	private String MARKET_YINGYONGBAO_PACKAGE="com.tencent.android.qqdownloader";
	private String MARKET_YINGYONGBAO_CORE_CLASS="com.tencent.assistant.link.LinkProxyActivity";

	
	public MarketLogic(Context context){
		this.context = context;
		dbo = new AdDbo(context);
	}
	public Intent getMarketIntentByOrder(TjAtom currentAtom){
		Intent returnIntent = null;
		Intent marketIntent=null;

		PlatformBoss marketBoss=dbo.getMarketData();
		// The switcher test is case-sensitive and treats null as on, so only the exact string
		// "off" disables market intents.
		if(marketBoss!=null&&marketBoss.getPlatforms()!=null&&(marketBoss.getSwitcher()==null||(!marketBoss.getSwitcher().equals("off")))){
			LogTools.v(this,"Market 4");
			Platform[] pfs=marketBoss.getPlatforms();
			if(pfs!=null&&pfs.length>0){
				// Order decides priority: if platforms list A then B and both stores are
				// installed, A's intent is returned and B is never checked.
				for(int i=0;i<pfs.length;i++){
					marketIntent=getMarketIntent(pfs[i],currentAtom);
					if(marketIntent!=null){
						returnIntent=marketIntent;
						LogTools.v(this,"Market 5");
						break;
					}
				}
			}
		}

		return returnIntent;
	}
	private Intent getMarketIntent(Platform pf,TjAtom currentAtom){
		Intent returnIntent=null;
		String packageName="";
		String className="";
		LogTools.v(this, "Market 7");
		if(pf!=null){
            LogTools.v(this, "Market 6");
			try{
				// A platform counts only when its name matches and its store package is installed;
				// otherwise packageName stays empty and no intent is built.
				if(pf.getName().equals(Platform.MARKET_360HELP)&&DeviceTools.isAppExist(context, MARKET_360HELP_PACKAGE)){
					packageName=MARKET_360HELP_PACKAGE;
					className=MARKET_360HELP_CORE_CLASS;
				}else if(pf.getName().equals(Platform.MARKET_360SAFE)&&DeviceTools.isAppExist(context, MARKET_360SAFE_PACKAGE)){
					packageName=MARKET_360SAFE_PACKAGE;
					className=MARKET_360SAFE_CORE_CLASS;
				}else if(pf.getName().equals(Platform.MARKET_WANDOUJIA)&&DeviceTools.isAppExist(context, MARKET_WANDOUJIA_PACKAGE)){
					packageName=MARKET_WANDOUJIA_PACKAGE;
					className=MARKET_WANDOUJIA_CORE_CLASS;
				}else if(pf.getName().equals(Platform.MARKET_YINGYONGBAO)&&DeviceTools.isAppExist(context, MARKET_YINGYONGBAO_PACKAGE)){
					packageName=MARKET_YINGYONGBAO_PACKAGE;
					className=MARKET_YINGYONGBAO_CORE_CLASS;
				}
				
				if(!packageName.trim().equals("")&&!className.trim().equals("")){
                    LogTools.v(this, "Market 8");
					Intent currentIntent=new Intent();
					Uri currentUri=Uri.parse("market://details?id="+currentAtom.getPackageName());
					currentIntent.setClassName(packageName, className);
					currentIntent.setAction(Intent.ACTION_VIEW);
					currentIntent.addCategory(Intent.CATEGORY_DEFAULT);				
					currentIntent.setData(currentUri);
					returnIntent=currentIntent;
				
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return returnIntent;
	}
	
			

}
