/*
 * On a package-added broadcast, matches the new package against the ad list from AdDbo and may
 * reward points. A first pass over the list decides whether it is an ad. A second pass computes
 * points as the ad's coin value, floored at 0, times the user rate, and only runs when a points
 * listener is set. If the package has a launch intent, an ad is started and the points total goes
 * to the listener.
 */
package com.jalvatro.base.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.model.TjBin;
import com.jalvatro.base.utils.LogTools;

@SuppressLint("DefaultLocale")
public class InstalledReceiver extends BroadcastReceiver {

	private Context context; 
	
	private AdDbo dbo;
	private OnPointsAwardListener onPointsAwardListener;
	public static OnUpdatePointsAwardListListener onUpdatePointsAwardListListener;
	private int totalPoints=0;
	
	public InstalledReceiver(Context context) {
		this.context = context;
		dbo=new AdDbo(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// getDataString has the form "package:name", so each ad name is prefixed with the scheme
		// and both sides are trimmed and lower-cased; e.g. " Com.Foo " becomes "package:com.foo".
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String packageName = intent.getDataString();			
			String prefix = intent.getScheme();
			LogTools.e(this, "Install Add:"+packageName);
			boolean isAd = false;
			TjBin ad_installed = dbo.getPointBin();
			if (ad_installed != null && ad_installed.getDispListAll()!=null) {
				try{
					for(int i=0;i<ad_installed.getDispListAll().length;i++){
						String adPk = prefix+":"+ad_installed.getDispListAll()[i].getPackageName().trim().toLowerCase();
						String pn = packageName.trim().toLowerCase();
						LogTools.e(this, "Adpk:"+adPk+", Install:"+pn);
						if(adPk.equals(pn)){
							LogTools.v(this, "Ad:"+adPk+",Brodcase:"+pn);
							isAd = true;
							break;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
							
			}
			
			// Reset on each broadcast, so an install that matches no ad reports 0 points.
			totalPoints=0;
			TjBin ad_installed_points = dbo.getPointBin();
			if (ad_installed_points != null && ad_installed_points.getDispListAll()!=null) {
				try{
					for(int i=0;i<ad_installed_points.getDispListAll().length;i++){
						String adPk = prefix+":"+ad_installed_points.getDispListAll()[i].getPackageName().trim().toLowerCase();
						String pn = packageName.trim().toLowerCase();
						LogTools.e(this, "Point Adpk:"+adPk+", Install:"+ad_installed_points.getDispListAll()[i].getCoin());
						if(adPk.equals(pn)&&getOnPointsAwardListener()!=null){
							float points = ad_installed_points.getDispListAll()[i].getCoin();
							Log.v("","installedReceiver:10-"+points);
							if(points<0){
								points=0;
							}
							Log.v("","installedReceiver:11-"+points);
							// E.g. coin 2.5 and rate 1.5 give 3.75, which the int cast truncates
							// to 3.
							totalPoints=(int) (points*dbo.getUserRate());
							break;
						}
					}				
				}catch(Exception e){
					e.printStackTrace();
				}
							
			}
			// 列表中的广告应用安装后自动运行；积分回调对每个安装的应用都发出
			Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(packageName.substring(packageName.indexOf(":") + 1));
			LogTools.v(this, "Add Package:"+packageName.substring(packageName.indexOf(":") + 1));
			if (startIntent != null) {
				if (isAd) {
					context.startActivity(startIntent);
				}
				// With no listener set, the call fails inside receivePoints and the error is only
				// logged.
				receivePoints(totalPoints);
				Log.v("", "installedReceiver:5");
			}
		}

	}
	public OnPointsAwardListener getOnPointsAwardListener() {
		Log.v("","installedReceiver:8");
		return this.onPointsAwardListener;
	}
	public void receivePoints(int points){
		try{
			this.onPointsAwardListener.receivePoints(points);
		}catch(Exception e){
			Log.v("","installedReceiver:10："+e.getMessage());
		}
		
	}
	public void setOnPointsAwardListener(
			OnPointsAwardListener onPointsAwardListener) {
		Log.v("","installedReceiver:9");
		this.onPointsAwardListener = onPointsAwardListener;
	}
}
