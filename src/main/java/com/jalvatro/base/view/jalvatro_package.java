/*
 * Shows a full-screen gift-package screen listing up to two offers, taken from the serialized
 * "ad_list" extra, whose apps are not yet installed, and reports to the Unity side whether the
 * package was earned. onCreate reads the Unity target names and the package key from preferences,
 * builds the list adapter with download and detail-view handlers, and hooks the points callback of
 * MainActivity's shared install receiver. That callback counts completions in the "DownNumber"
 * preference. The first completion starts downloading the second offer; a later one resets the
 * counter, grants the package and finishes. onDestroy sends "0" to Unity unless an award was made,
 * and detaches the callback.
 */
package com.jalvatro.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatro.base.adapter.AppListAdapter;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.interf.OnDownloadClickListener;
import com.jalvatro.base.logic.TjUserClickLogic;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.OnPointsAwardListener;
import com.jalvatro.base.test.MainActivity;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DeviceTools;
import com.jalvatro.base.utils.IoTools;
import com.jalvatro.base.utils.LogTools;
import com.jalvatro.base.utils.NetTools;
import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class jalvatro_package extends Activity {
	private Handler mHandler;
	private JalvatroBaseManager jalvatro;
	private AdDbo adb;
	private TextView textView;

	private Context context;
	private ListView appListView;
	private View view;
	/**
	 * Filtered list of at most two uninstalled offers; the claim button, the points callback and
	 * the adapters all read it, and it is rebuilt after every points callback.
	 */
	private List<TjAtom> adList;
	/**
	 * Unfiltered offers from the intent, kept so updateList can re-filter after an install removes
	 * an app from the candidates.
	 */
	private List<TjAtom> allAdList;
	private Handler handler = new Handler();
	private String BannerName = "";
	private String UnityObjectName = "";
	private String PackageName = "";
	private String PackageResult = "";
	/**
	 * Holds the name of a preference key rather than a value: that key is set to "1" when the
	 * claim button is pressed and to "0" when the package is granted.
	 */
	private String Flag = "";
	/**
	 * Set just before finish on the grant path so onDestroy does not also report failure to Unity.
	 */
	private boolean awarded = false;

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
		context = this;
		// The Unity object name, the method name (PackageResult) and the package key come from
		// preferences, not from intent extras, so they must be saved before this screen starts.
		UnityObjectName = IoTools.getStringInPreferences("UnityObjectName",
				context);
		PackageName = IoTools.getStringInPreferences("PackageName", context);
		PackageResult = IoTools.getStringInPreferences("PackageResult", context);
		Flag = IoTools.getStringInPreferences("Flag", context);
		allAdList = (List<TjAtom>) getIntent().getSerializableExtra("ad_list");
		Log.v("", "jalvatro_package:" + "1" + allAdList.size());
		// For example, if the first of five offers is already installed, only the second is kept,
		// because updateList looks at no more than the first two entries.
		adList = updateList(allAdList);
		setContentView(AppTools.getLayoutIdByName(this, "jalvatro_package"));
		jalvatro = new JalvatroBaseManager(this);
		adb = new AdDbo(this);

		context = this;
		mHandler = new Handler();
		Runnable mRunnable0 = new Runnable() {
			@Override
			public void run() {
			}

		};
		AppListAdapter adapter = new AppListAdapter(this, adList, handler);
		Log.v("", "ShowWallAd:" + "2");
		adapter.setOnDownloadClickListener(new OnDownloadClickListener() {

			@Override
			public void download(TjAtom tjatom) {
				// The download starts only when notConnectDialog returns true.
				if (NetTools.notConnectDialog(jalvatro_package.this, "网络未连接，请您先联网")) {
					new TjUserClickLogic(jalvatro_package.this)
							.downloadManager(tjatom);
				}
			}

		});
		appListView = (ListView) findViewById(AppTools.getWidgetIdByName(this,
				"ad_list_content"));

		appListView.setAdapter(adapter);
		Log.v("", "ShowWallAd:" + "4");

		appListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Opens ShowDetailAd with the tapped offer as its "single_ad" extra; any
					// exception is only printed.
					public void onItemClick(android.widget.AdapterView<?> parent,
							View view, int position, long id) {
						try {
							LogTools.v(jalvatro_package.this, "Item click");
							TjAtom adAtom = (TjAtom) parent.getAdapter()
									.getItem(position);
							Intent intent = new Intent(jalvatro_package.this,
									ShowDetailAd.class);
							intent.putExtra("single_ad", adAtom);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// Any exception while hooking the listener, for example when
		// MainActivity.installedReceiver has not been created, is only logged, and the screen then
		// gets no reward handling.
		try {

	
			MainActivity.installedReceiver.setOnPointsAwardListener(new OnPointsAwardListener() {

				@Override
				public void receivePoints(final int points) {
					Log.v("", "StartShowJalvatroPay13:" + adb.getUserPoints());
					 // A missing counter is stored as "0" first so that parseInt below never sees
					 // an empty string.
					 if(IoTools.getStringInPreferences("DownNumber", context).equals("")) {
					 IoTools.saveStringInPreferences("DownNumber", "0",
					       context);
					 }

					 // The counter goes from 0 to 1 on the first completion and from 1 to 2 on the
					 // next.
					 int downnumber = Integer.parseInt(IoTools
					       .getStringInPreferences("DownNumber", context)) + 1;
					 IoTools.saveStringInPreferences("DownNumber", downnumber
					       + "", context);
					 Log.v("", "DownNumber:0+" + downnumber);
					
					if (downnumber == 1) {

						// The second offer is downloaded using MainActivity's context, not this
						// activity's.
						if(adList.size() > 1 && NetTools.notConnectDialog(MainActivity.getContext(), "网络未连接，请您先联网"))
						    {
						     new TjUserClickLogic(MainActivity.getContext())
						       .downloadManager(adList.get(1));
						    }
					 } else {

						 // Any count other than 1 completes the package: both the counter and the
						 // Flag preference go back to "0", so the next visit starts counting
						 // again.
						 Log.v("", "DownNumber:1");
					IoTools.saveStringInPreferences("DownNumber", "0", context);
					IoTools.saveStringInPreferences(Flag, "0", context);
					 // The remove-ads package writes "0" under the app's package name plus
					 // "Advertising" instead of messaging Unity.
					 if(PackageName.equals("lb_removead_title"))
					{
					 Log.v("", "DownNumber:1-1-1");
				    Toast.makeText(context, "成功获得关闭广告礼包，请到重新启动游戏畅玩吧！",
				      Toast.LENGTH_SHORT).show();
				    IoTools.saveStringInPreferences(getPackageName()
				      + "Advertising", "0", context);
				   }else{
				    Log.v("", "DownNumber:1-1-2");
				    Toast.makeText(context, "成功获得礼包道具，请到游戏中畅玩吧！",
				      Toast.LENGTH_SHORT).show();
				    // Calls the Unity method named by PackageResult on object UnityObjectName with
				    // "1" to signal success.
				    UnityPlayer.UnitySendMessage(UnityObjectName,
				    		PackageResult, "1");
				    Log.v("", "DownNumber:1-1-3");
				   }
				   Log.v("", "DownNumber:1-1");
				  awarded = true;
				  finish();
					}   
					 Log.v("", "DownNumber:2");
					// These steps run after every callback, even right after finish: the list is
					// re-filtered from allAdList so a freshly installed app drops out, and init
					// rebuilds the adapter.
					mHandler.post(mRunnable0);
					adList = updateList(allAdList);
					init();
					
					 Log.v("", "DownNumber:3");
					Log.v("", "StartShowJalvatroPay14:" + adb.getUserPoints());
				}
			});
		} catch (Exception e) {
			Log.v("", "installedReceiver222:" + e.getMessage());
		}
		Button lingquButton = (Button) findViewById(AppTools.getWidgetIdByName(
				this, "title_text2_content"));
		lingquButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the claim as started before downloading the first offer.
				IoTools.saveStringInPreferences(Flag, "1", context);
				if (adList.size() > 0 && NetTools.notConnectDialog(jalvatro_package.this, "网络未连接，请您先联网")) {
					new TjUserClickLogic(jalvatro_package.this)
							.downloadManager(adList.get(0));
				}

			}

		});

		TextView titleview = (TextView) findViewById(AppTools.getWidgetIdByName(
				this, "title"));
		Log.v("", "PackageName:" + PackageName + PackageResult + UnityObjectName);
		// The title background is the drawable named after PackageName, so every package key needs
		// a drawable resource of the same name.
		Drawable drawable= this.getResources().getDrawable(AppTools.getDrawableIdByName(this, PackageName));	
		titleview.setBackgroundDrawable(drawable);
	}

	/**
	 * Repeats onCreate's list wiring with a new adapter over the current adList rather than
	 * refreshing the old adapter.
	 */
	private void init() {
		AppListAdapter adapter = new AppListAdapter(this, adList, handler);
		Log.v("", "ShowWallAd:" + "2");
		adapter.setOnDownloadClickListener(new OnDownloadClickListener() {

			@Override
			public void download(TjAtom tjatom) {
				if (NetTools.notConnectDialog(jalvatro_package.this, "网络未连接，请您先联网")) {
					new TjUserClickLogic(jalvatro_package.this)
							.downloadManager(tjatom);
				}
			}

		});
		Log.v("", "ShowWallAd:" + "3");
		appListView = (ListView) findViewById(AppTools.getWidgetIdByName(this,
				"ad_list_content"));

		appListView.setAdapter(adapter);
		Log.v("", "ShowWallAd:" + "4");

		appListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(android.widget.AdapterView<?> parent,
							View view, int position, long id) {
						try {
							LogTools.v(jalvatro_package.this, "Item click");
							TjAtom adAtom = (TjAtom) parent.getAdapter()
									.getItem(position);
							Intent intent = new Intent(jalvatro_package.this,
									ShowDetailAd.class);
							intent.putExtra("single_ad", adAtom);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		Log.v("", "ShowWallAd:" + "5");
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
		if (!awarded) {
			// Unity receives "0" whenever the screen closes without the grant path having run.
			UnityPlayer.UnitySendMessage(UnityObjectName,
					PackageResult, "0");
		}
		if (MainActivity.installedReceiver != null) {
			// Clearing the listener keeps the shared receiver from calling back into this
			// destroyed activity.
			MainActivity.installedReceiver.setOnPointsAwardListener(null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns null for null or empty input; otherwise it checks at most the first two entries,
	 * tags each uninstalled one "Wall_Package_Ad" on the shared object and keeps it. With three
	 * offers where the second is installed, the result is only the first, since the third is never
	 * examined.
	 */
	public List<TjAtom> updateList(List<TjAtom> array) {

		Log.v("", "Point5");
		if (array != null && array.size() > 0) {
			LogTools.e(this, "Point12");
			List<TjAtom> adList = new ArrayList<TjAtom>();
			int Size = 2;
			if (array.size() > 2) {
				Size = 2;
			} else {
				Size = array.size();
			}
			for (int i = 0; i < Size; i++) {
				if (!DeviceTools.isAppExist(this, array.get(i).getPackageName())) {
					array.get(i).setAdType("Wall_Package_Ad");
					adList.add(array.get(i));
				}
			}
			return adList;
		}

		LogTools.e(this, "Point18");
		return null;
	}

	/**
	 * Returns true on a new day, after resetting "DownNumber" and saving today's date, or while
	 * today's count is under 2. For example, if today's date is stored and "DownNumber" is "2", it
	 * returns false. A parse failure also ends in false.
	 */
	public Boolean checkDownNum() {

		// 首先检查存储的数值的日期是否是系统当前日期：
		Log.v("", "DownNumTest:1");

		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		String curDateStr = formatter.format(curDate);

		Log.v("", "DownNumTest:" + curDateStr);

		try {
			// 如果不是当前日期，则认为是新的一天，将下载次数重置为0，如果是当前的日期，则直接进行下面的动作：
			String UpdateDataStr = IoTools.getStringInPreferences(
					"DownNumberDate", context);

			Log.v("", "DownNumTest:" + UpdateDataStr);
			// 不论是新的一天还是当前的日期，都要进行一次判断，对现在获取的下载次数进行检验：
			String DownNumStr = IoTools.getStringInPreferences("DownNumber",
					context);
			Log.v("", "DownNumTest:" + DownNumStr);

			int DownNumInt = 0;
			if (!DownNumStr.equals("")) {
				Log.v("", "DownNumTest1:" + DownNumStr);
				DownNumInt = Integer.parseInt(DownNumStr);
				Log.v("", "DownNumTest2:" + DownNumStr);
			}

			// Today's formatted date is never empty, so an empty stored date already fails the
			// first test and counts as a new day.
			if (!curDateStr.equals(UpdateDataStr) || UpdateDataStr.equals("")) {
				// 如果最后一次的更新时间不是这一天，则认为是新的一天，次数重置，同时将日期设为当前日期：

				IoTools.saveStringInPreferences("DownNumber", "0", context);
				IoTools.saveStringInPreferences("DownNumberDate", curDateStr,
						context);

				return true;

			}
			if (DownNumInt < 2) {
			return true;

			}
		} catch (Exception e) {
			Log.v("", "DownNumTesterror:");
		}

		return false;
	}

	/**
	 * Treats each day as having a budget of 8 clicks: on a new day it writes "8" and today's date
	 * and returns true. Otherwise it returns true while the stored count is above 0, and an empty
	 * count counts as 8. The count is only read here, never lowered.
	 */
	public Boolean checkClickNum() {
		// 首先检查存储的数值的日期是否是系统当前日期：

		Log.v("", "ShareNumTest:1");

		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		String curDateStr = formatter.format(curDate);

		Log.v("", "ShareNumTest:" + curDateStr);

		try {
			// 如果不是当前日期，则认为是新的一天，将点击次数重置为8，如果是当前的日期，则直接进行下面的动作：
			String UpdateDataStr = IoTools.getStringInPreferences(
					"ClickNumberDate", context);

			Log.v("", "ShareNumTest:" + UpdateDataStr);
			// 不论是新的一天还是当前的日期，都要进行一次判断，对现在获取的点击次数进行检验：
			String ClickNumStr = IoTools.getStringInPreferences("ClickNumber",
					context);
			Log.v("", "ShareNumTest:" + ClickNumStr);

			int ClickNumInt = 0;
			if (!ClickNumStr.equals(""))

			{
				ClickNumInt = Integer.parseInt(ClickNumStr);

			} else {
				ClickNumInt = 8;
			}

			if (!curDateStr.equals(UpdateDataStr)) {
				// 如果最后一次的更新时间不是这一天，则认为是新的一天，点击次数重置，同时将日期设为当前日期：

				IoTools.saveStringInPreferences("ClickNumber", "8", context);
				IoTools.saveStringInPreferences("ClickNumberDate", curDateStr,
						context);

				return true;

			}
			if (ClickNumInt > 0) {
				return true;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
