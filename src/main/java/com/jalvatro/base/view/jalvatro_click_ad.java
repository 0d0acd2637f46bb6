/*
 * Shows a full-screen page with a banner and a short list of apps not yet installed, and reports
 * reward results to a Unity object through UnityPlayer.UnitySendMessage. Two daily counters live
 * in preferences: ClickNumber holds the remaining reward chances and is reset to 8 per day by
 * checkClickNum, and DownNumber is checked against a limit of 2 per day by checkDownNum. onCreate
 * sets the static BaseAdHelper.adClickListener, so a banner click spends one chance, sends "1" and
 * closes the page. Installing an app seen by the package receiver adds 2 chances, raises
 * DownNumber by 1 and rebuilds the list. onDestroy sends "0" if no reward was sent, unregisters
 * the receiver and clears the static listener.
 */
package com.jalvatro.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatro.base.adapter.AppListAdapter;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.interf.OnDownloadClickListener;
import com.jalvatro.base.logic.TjUserClickLogic;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.platform.AdClickListener;
import com.jalvatro.base.platform.BaseAdHelper;
import com.jalvatro.base.service.InstalledReceiver;
import com.jalvatro.base.service.OnPointsAwardListener;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DecoderTools;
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

public class jalvatro_click_ad extends Activity{

	/**
	 * Target object name for UnitySendMessage, read from preferences; PackageResult below is the
	 * method name on that object and also picks the toast text.
	 */
	private String UnityObjectName;
	private String PackageResult;
	private AdDbo adb;
	private JalvatroBaseManager jalvatro;

	private List<TjAtom> adList;
	private ListView appListView;
	private Handler handler = new Handler();
	private View view;
	private Context context;
	/**
	 * Full list from the "ad_list" intent extra; adList holds the filtered subset and is rebuilt
	 * from this after each install.
	 */
	private List<TjAtom> allAdList;
	private TextView textView;
	/**
	 * Stays null until registerInstallReceiver runs; onCreate and onDestroy both use it
	 * afterwards.
	 */
	private InstalledReceiver installedReceiver = null;
	private String BannerName="";
	private Handler mHandler;
	/**
	 * Set only when a click reward has been sent to Unity, so onDestroy sends "0" on close when no
	 * reward was given.
	 */
	private boolean awarded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("","jalvatro_click_ad:3");
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
       
        this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        allAdList=(List<TjAtom>)this.getIntent().getSerializableExtra("ad_list");
        // updateList returns null when the extra is missing or empty, and that null is what the
        // adapter receives.
        adList = updateList(allAdList);
        this.setContentView(AppTools.getLayoutIdByName(this,"jalvatro_click_ad"));
        jalvatro = new JalvatroBaseManager(this);
        adb=new AdDbo(this);
        context=this;
        mHandler = new Handler();
        textView=(TextView)this.findViewById(AppTools.getWidgetIdByName(this,"title_text_content"));
        PackageResult=IoTools.getStringInPreferences("PackageResult", context);
        String text="";
        if (checkClickNum()) {
			text="点我，领取道具！你还有"+IoTools.getStringInPreferences("ClickNumber", context)+"次机会。";
			textView.setText(text);
			textView.setTextColor(Color.BLACK);
		}
        else {
        	text="当日领取上限已满，下应用提高上限！";
        	textView.setText(text);
        	textView.setTextColor(Color.RED);
		}
        UnityObjectName=IoTools.getStringInPreferences("UnityObjectName", context);
        PackageResult=IoTools.getStringInPreferences("PackageResult", context);
        // mRunnable0 and mRunnable1 redraw the title text; they are posted through mHandler from
        // the click and install callbacks.
        final Runnable mRunnable0 = new Runnable() {
            public void run() {
            	String text="点我，领取道具！你还有"+IoTools.getStringInPreferences("ClickNumber", context)+"次机会。";
            	textView.setText(text);
            	textView.setTextColor(Color.BLACK);
            }
        };
 
        final Runnable mRunnable1 = new Runnable() {
            public void run() {
            	String text="当日领取上限已满，下应用提高上限！";
            	textView.setText(text);
            	textView.setTextColor(Color.RED);
            }
        };
        // 点击广告后扣减一次领取机会并通知Unity
        BaseAdHelper.adClickListener=new AdClickListener() {
			
			@Override
			public void onClickAd(String result) {
				UnityObjectName=IoTools.getStringInPreferences("UnityObjectName", context);
		        PackageResult=IoTools.getStringInPreferences("PackageResult", context);
		        Log.v("","PackageResult"+PackageResult);
				// Example: ClickNumber "3" on today's date passes the check, "2" is stored and
				// Unity gets "1"; with "0" the else branch sends "0" instead.
				if(checkClickNum())
				{					
					// The string is numeric here because checkClickNum just parsed it, or wrote
					// "8", without failing.
					int number = Integer.parseInt(IoTools.getStringInPreferences("ClickNumber", context));
					number = number - 1;
					IoTools.saveStringInPreferences("ClickNumber", number+"",context);	
					Log.v("","PackageResult"+PackageResult+"-"+UnityObjectName);
					UnityPlayer.UnitySendMessage(UnityObjectName, PackageResult, "1");
					awarded = true;
	                if (PackageResult.equals("getGiftsResult")) {
		                Toast.makeText(context,"成功获取一款道具奖励，赶快到游戏中使用吧！",
		    					Toast.LENGTH_SHORT).show();
					}
	                else if (PackageResult.equals("getUnlockLevelResult")) {
	                	Toast.makeText(context,"成功解锁关卡，赶快游戏吧！",
		    					Toast.LENGTH_SHORT).show();
	                }
	                else if (PackageResult.equals("getUnlockRoleResult")) {
	                	Toast.makeText(context,"成功获得宠物，赶快游戏吧！",
		    					Toast.LENGTH_SHORT).show();
	                }
	                else if (PackageResult.equals("getUnlockHeartResult")) {
	                	Toast.makeText(context,"成功8个活力上限，赶快游戏吧！",
		    					Toast.LENGTH_SHORT).show();
	                }
	                mHandler.post(mRunnable0);
					// Finishing leads to onDestroy; since awarded is now true, no "0" follows the
					// "1" already sent.
					jalvatro_click_ad.this.finish();
				}
				else {
					Toast.makeText(context,"当日领取次数已满，请下载应用获得更多机会！",
							Toast.LENGTH_SHORT).show();
					mHandler.post(mRunnable1);
					UnityPlayer.UnitySendMessage(UnityObjectName, PackageResult, "0");
				}
				
			}
		};
		
		
		final RelativeLayout layout = new RelativeLayout(this);
		// The ad_banner container holds the banner view from JalvatroBaseManager; its empty click
		// listener makes the container clickable without doing anything.
		RelativeLayout pointWall=(RelativeLayout)this.findViewById(AppTools.getWidgetIdByName(this,"ad_banner"));
		pointWall.setBackgroundColor(Color.TRANSPARENT);
		pointWall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
        BannerName=IoTools.getStringInPreferences("BannerName", context);
		view = jalvatro.getBannerView();
		pointWall.addView(view);
        AppListAdapter  adapter= new AppListAdapter(this, adList,handler);
        Log.v("","ShowWallAd:2");
        // A download starts only while checkDownNum allows it and NetTools.notConnectDialog
        // returns true; otherwise a limit toast is shown.
        adapter.setOnDownloadClickListener(new OnDownloadClickListener() {

			@Override
			public void download(TjAtom atom) {
				if (checkDownNum()) {
    			if (NetTools.notConnectDialog(jalvatro_click_ad.this, "网络未连接，请您先联网")) {
    				TjUserClickLogic logic = new TjUserClickLogic(jalvatro_click_ad.this);
    				logic.downloadManager(atom);
    			}}
				else {
					Toast.makeText(context,"当日下载上限已满2次，请明日再下载！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
        appListView = (ListView) findViewById(AppTools.getWidgetIdByName(this,"ad_list_content"));
        appListView.setAdapter(adapter);
        Log.v("","ShowWallAd:4");
        // A row tap opens ShowDetailAd with the chosen TjAtom as "single_ad"; any exception is
        // printed and the tap is dropped.
        appListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                try {
                	LogTools.v(jalvatro_click_ad.this, "Item click");
                    TjAtom adAtom = (TjAtom) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(jalvatro_click_ad.this, ShowDetailAd.class);
                    intent.putExtra("single_ad", adAtom);
                    startActivity(intent);
                } catch(Exception ex) { ex.printStackTrace(); }
            }

            
        });

        // Must run before the next statement, because installedReceiver is null until this call
        // creates it; any failure there is only logged.
        registerInstallReceiver();
		try {
			// 安装推荐应用后奖励：领取机会+2，下载次数+1
			installedReceiver.setOnPointsAwardListener(new OnPointsAwardListener() {
				@Override
				public void receivePoints(int points) {
					Log.v("","StartShowJalvatroPay13:"+adb.getUserPoints());
					// Example: ClickNumber "0" becomes "2", and DownNumber, decoded by
					// DecoderTools.getNumber, goes from 1 to 2.
					int number = Integer.parseInt(IoTools.getStringInPreferences("ClickNumber", context));
					number = number + 2;
					IoTools.saveStringInPreferences("ClickNumber", number+"",context);

					number = DecoderTools.getNumber(IoTools.getStringInPreferences("DownNumber", context));
					number = number + 1;
					IoTools.saveStringInPreferences("DownNumber", number+"",context);

					mHandler.post(mRunnable0);
					// Filtering again drops the app that was just installed, and init then binds a
					// new adapter to the list view.
					adList = updateList(allAdList);
					init();
					Log.v("","StartShowJalvatroPay14:"+adb.getUserPoints());
				}
			});
		} catch (Exception e) {
			Log.v("","installedReceiver222:"+e.getMessage());
		}
    }
/**
 * Builds the same adapter, download gate and item-click handler as onCreate, using the current
 * adList.
 */
private void init(){
	 AppListAdapter  adapter= new AppListAdapter(this, adList,handler);
    Log.v("","ShowWallAd:2");
    adapter.setOnDownloadClickListener(new OnDownloadClickListener() {

		@Override
		public void download(TjAtom atom) {
			if (checkDownNum()) {
			if (NetTools.notConnectDialog(jalvatro_click_ad.this, "网络未连接，请您先联网")) {
				TjUserClickLogic logic = new TjUserClickLogic(jalvatro_click_ad.this);
				logic.downloadManager(atom);
			}}
			else {
				Toast.makeText(context,"当日下载上限已满2次，请明日再下载！",
						Toast.LENGTH_SHORT).show();
			}
		}
	});
    Log.v("","ShowWallAd:3");
    appListView = (ListView) findViewById(AppTools.getWidgetIdByName(this,"ad_list_content"));
    appListView.setAdapter(adapter);
    Log.v("","ShowWallAd:4");
    appListView.setOnItemClickListener(new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,
                long id) {
            try {
            	LogTools.v(jalvatro_click_ad.this, "Item click");
                TjAtom adAtom = (TjAtom) parent.getAdapter().getItem(position);
                Intent intent = new Intent(jalvatro_click_ad.this, ShowDetailAd.class);
                intent.putExtra("single_ad", adAtom);
                startActivity(intent);
            } catch(Exception ex) { ex.printStackTrace(); }
        }

        
    });
    Log.v("","ShowWallAd:5");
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
		Log.v("","dodingclick:UnityObjectName="+UnityObjectName);
		Log.v("","dodingclick:PackageResult="+PackageResult);
		// If the page closes before any click reward, Unity still gets a "0" result for
		// PackageResult.
		if (!awarded) {
			UnityPlayer.UnitySendMessage(UnityObjectName, PackageResult, "0");
		}
		// Pairs with registerInstallReceiver, which registered this receiver on the same context
		// (this activity).
		context.unregisterReceiver(installedReceiver);
		// Clearing the static listener stops later banner clicks from reaching this finished
		// activity.
		BaseAdHelper.adClickListener = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    // 取前三个广告中尚未安装的应用
    public List<TjAtom> updateList(List<TjAtom> array) {
        Log.v("","Point5");
        if (array == null || array.size() == 0) {
            LogTools.e(this, "Point18");
            return null;
        } else {
            LogTools.e(this, "Point12");
            List<TjAtom> data = new ArrayList<TjAtom>();
            for (int i=0; i<Math.min(3, array.size()); i++) {
                LogTools.e(this, "Point14:"+array.get(i).getPackageName());
                if (!DeviceTools.isAppExist(this, array.get(i).getPackageName())) {
                	array.get(i).setAdType("Wall_Package_Ad");
                	data.add(array.get(i));
                }
            }
            return data;
        }
    }
    
    /**
     * The "package" data scheme is needed for PACKAGE_ADDED and PACKAGE_REMOVED broadcasts to
     * match this filter.
     */
    public void registerInstallReceiver() {
		installedReceiver = new InstalledReceiver(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		context.registerReceiver(installedReceiver, filter);
		Log.v("","installedReceiver:7");
	}
	// 每日最多下载2次，日期变化时清零
	public Boolean checkDownNum()
	{
				Log.v("","DownNumTest:1");
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				String UpdateDataStr="";
				String DownNumStr="";
				// Stays 0 when no count is stored, so a same-day check with an empty value returns
				// true.
				int DownNumInt=0;
				String curDateStr = formatter.format(curDate);
				Log.v("","DownNumTest:"+curDateStr);
				try {
					UpdateDataStr=IoTools.getStringInPreferences("DownNumberDate", context);
					Log.v("","DownNumTest:"+UpdateDataStr);
					DownNumStr=IoTools.getStringInPreferences("DownNumber", context);
					Log.v("","DownNumTest:"+DownNumStr);
					if(!DownNumStr.equals(""))
					{
						Log.v("","DownNumTest1:"+DownNumStr);
						DownNumInt=Integer.parseInt(DownNumStr);
						Log.v("","DownNumTest2:"+DownNumStr);
					}
					
					if (!curDateStr.equals(UpdateDataStr)||UpdateDataStr.equals("")) {
						IoTools.saveStringInPreferences("DownNumber", "0",context);
						IoTools.saveStringInPreferences("DownNumberDate", curDateStr,context);
						return true;
					}
					else {
						if (DownNumInt<2) {
							return true;
						}
						else {
							return false;
						}
					}
				} catch (Exception e) {
					Log.v("","DownNumTesterror:");
					return false;
				}						
			
		
	}
	// 每日领取机会重置为8次，用完返回false
	public Boolean checkClickNum()
	{
				Log.v("","ShareNumTest:1");
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				String UpdateDataStr="";
				String ClickNumStr="";
				// Used only when the stored count is empty on the same day, where it lets the
				// check pass.
				int ClickNumInt=8;
				String curDateStr = formatter.format(curDate);
				Log.v("","ShareNumTest:"+curDateStr);
				try {
					UpdateDataStr=IoTools.getStringInPreferences("ClickNumberDate", context);
					Log.v("","ShareNumTest:"+UpdateDataStr);
					ClickNumStr=IoTools.getStringInPreferences("ClickNumber", context);
					Log.v("","ShareNumTest:"+ClickNumStr);
					if(!ClickNumStr.equals(""))
					{
						ClickNumInt=Integer.parseInt(ClickNumStr);
					}
					
					if (!curDateStr.equals(UpdateDataStr)) {
						IoTools.saveStringInPreferences("ClickNumber", 8+"",context);
						IoTools.saveStringInPreferences("ClickNumberDate", curDateStr,context);
						return true;
					}
					else {
						if (ClickNumInt>0) {
							return true;
						}
						else {
							return false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			
		

		
	}
}
