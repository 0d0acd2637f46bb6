/*
 * Shows a list of ads passed in the "ad_list" intent extra. A tap on a row opens a detail screen,
 * and a download button starts a download when the network check allows it. A package add/remove
 * receiver is registered while the screen lives. Its points callback stores the awarded points,
 * drops already-installed apps from the list and rebuilds the adapter. When the screen is
 * destroyed it reports the stored points to a Unity object, unregisters the receiver and records a
 * preference flag.
 */
package com.jalvatro.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalvatro.base.adapter.AppListAdapter;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.interf.OnDownloadClickListener;
import com.jalvatro.base.logic.TjUserClickLogic;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.InstalledReceiver;
import com.jalvatro.base.service.OnPointsAwardListener;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DeviceTools;
import com.jalvatro.base.utils.IoTools;
import com.jalvatro.base.utils.LogTools;
import com.jalvatro.base.utils.NetTools;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class ShowWallAd extends Activity {
	private List<TjAtom> adList;
	private Context context;
	private AdDbo adb;
	private ListView appListView;
	/**
	 * Created on the thread that builds the activity and handed to every adapter that init()
	 * creates.
	 */
	private Handler handler = new Handler();
	private RelativeLayout root;
	private WheelAd wAd;
	private InstalledReceiver installedReceiver;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("", "ShowWallAd:0");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		adList = (List<TjAtom>) getIntent().getSerializableExtra("ad_list");
		setContentView(AppTools.getLayoutIdByName(this, "jalvatro_ad_list"));
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		Log.v("", "ShowWallAd:1");
		adb = new AdDbo(this);

		context = this;

		init();
		adb.initUserPoints();
		// The receiver is created here, so this call must come before the listener is attached
		// below; in the other order installedReceiver would still be null.
		registerInstallReceiver();
		try 
		{
			// On an award the points are added, installed apps are filtered out, and init()
			// rebuilds the adapter from the filtered list.
			installedReceiver.setOnPointsAwardListener(new OnPointsAwardListener() {
				public void receivePoints(int mPoints) 
				{
					Log.v("","StartShowJalvatroPay13:"+adb.getUserPoints());
					adb.addUserPoints(mPoints);
					adList = updateList(adList);
					init();
					Log.v("","StartShowJalvatroPay14:"+adb.getUserPoints());
				}
			});		
		}
		catch(Exception e)
		{
			Log.v("","installedReceiver222:"+e.getMessage());
		}
	}

	/**
	 * Each call makes a new adapter over the current adList, so calling it again after the list
	 * changes replaces what the list view shows.
	 */
	private void init() {
		AppListAdapter adapter = new AppListAdapter(this, adList,
				handler);
		Log.v("", "ShowWallAd:2");
		adapter.setOnDownloadClickListener(new OnDownloadClickListener() {

			public void download(TjAtom ta) {
				// The download starts only when NetTools.notConnectDialog returns true.
				if (NetTools.notConnectDialog(ShowWallAd.this,
						"网络未连接，请您先联网")) {
					new TjUserClickLogic(ShowWallAd.this).downloadManager(ta);
				}
			}
		});
		Log.v("", "ShowWallAd:3");
		
		appListView = (ListView) findViewById(AppTools.getWidgetIdByName(this,"ad_list_content"));		
		appListView.setAdapter(adapter);		
		Log.v("", "ShowWallAd:4");
		
		// Reads the tapped TjAtom from the adapter and passes it as "single_ad" to ShowDetailAd.
		// Any exception is printed and the click is ignored.
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					LogTools.v(ShowWallAd.this, "Item click");
					TjAtom adAtom = (TjAtom) (parent.getAdapter()).getItem(position);

					Intent intent = new Intent(ShowWallAd.this,
							ShowDetailAd.class);
					intent.putExtra("single_ad", adAtom);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Log.v("", "ShowWallAd:5");
	}
	
	/**
	 * Returns a new list holding only entries whose package is not installed, and sets each kept
	 * entry's ad type to "Wall_Points_Ad" in place. For example, three entries with one installed
	 * return two. A null or empty input returns null.
	 */
	public List<TjAtom> updateList(List<TjAtom> array) 
	{
		Log.v("", "Point5");
		if (array != null && array.size() > 0) {
			LogTools.e(this, "Point12");
			List<TjAtom> ta = new ArrayList<TjAtom>();
			for (int i = 0; i < array.size(); i++) 
			{
				LogTools.e(this, "Point14:"+array.get(i).getPackageName());
				// 如果手机已经安装该程序，则不显示，继续判断下一个
				if (DeviceTools.isAppExist(this, array.get(i).getPackageName()))
					continue;
				array.get(i).setAdType("Wall_Points_Ad");
				ta.add(array.get(i));
			}
			return ta;	
		} else {
			LogTools.e(this, "Point18");
			return null;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		try
		{
			// Sends the stored points as a string to the Unity object's "GetCoin" method.
			UnityPlayer.UnitySendMessage(adb.getUnityObjectName(), "GetCoin",adb.getUserPoints() + "");
			if (installedReceiver != null) 
			{
				Log.v("", "installedReceiver:6");
				context.unregisterReceiver(installedReceiver);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// This is outside the try, so the flag is saved even when the Unity call or the unregister
		// throws.
		IoTools.saveStringInPreferences("OpenPay", "true", context);
	}

	public void registerInstallReceiver() {
		installedReceiver = new InstalledReceiver(context);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.intent.action.PACKAGE_ADDED");
		iFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
		iFilter.addDataScheme("package");
		context.registerReceiver(installedReceiver, iFilter);
		Log.v("", "installedReceiver:7");
	}
	
}
