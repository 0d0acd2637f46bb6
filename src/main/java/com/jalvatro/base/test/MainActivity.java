/*
 * Test screen that builds a JalvatroBaseManager, preloads its interstitial ad and adds its banner
 * at 320x50 dp. Its buttons trigger each ad feature: base ads for the start, pause, pass and exit
 * phases, the interstitial, a package list and a points wall. The manager's installed receiver and
 * this activity are published through static fields for other code to reach. isServiceRunning
 * checks the system's running-service list for one class name.
 */
package com.jalvatro.base.test;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvatro.base.banner.ImageWheel;
import com.jalvatro.base.logic.AdShowManager;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.model.PhaseType;
import com.jalvatro.base.service.ImageLoader;
import com.jalvatro.base.service.InstalledReceiver;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.IoTools;
import com.jalvatro.base.utils.LogTools;
import com.jalvatro.flowerway.R;

import java.util.List;

public class MainActivity extends Activity {
	private Handler handler = new Handler();
	private JalvatroBaseManager manager;
	private AdShowManager adShowManager;
	private Context context;
	/**
	 * Null until the first onCreate assigns it; getContext returns whatever is stored here.
	 */
	private static Context sContext = null;
	/**
	 * Public and static; assigned from the manager in every onCreate, so it always holds the
	 * receiver of the latest instance.
	 */
	public static InstalledReceiver installedReceiver;
    public static Context getContext() {
        return sContext;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		manager = new JalvatroBaseManager(this);
		installedReceiver = manager.getInstalledReceiver();
		manager.loadInterstitialAd();
		manager.setUserRate(1.0f);
		// sContext is set only after the manager calls above, so any getContext call made during
		// them still returns null or an older activity.
		sContext = this;
		init();
		
		ImageWheel mImageWheel = new ImageWheel(this);
		// Converts dp to pixels with rounding: at density 1.5, width is (int)(480 + 0.5) = 480 and
		// height is (int)(75 + 0.5) = 75.
		final float scale = this.getResources().getDisplayMetrics().density;
		int width = (int) (320 * scale + 0.5f);
		int height = (int) (50 * scale + 0.5f);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width, height);
		// addContentView places the banner over the layout already set, using the pixel size
		// computed above.
		this.addContentView(manager.getBannerView(), l);
		context=this;
		// The button6 handler created in init uses this field and context; clicks arrive on the
		// main thread only after onCreate returns, so both are set by then.
		adShowManager=new AdShowManager(context);
		this.runOnUiThread(new Runnable(){
			public void run(){
			}
		});
	}
	
	public void init(){
		Button button1 = (Button)this.findViewById(R.dimen.umeng_socialize_pad_window_width);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Inside the anonymous listener, this is the listener itself, so LogTools tags the
				// line with its simple class name, e.g. "MainActivity$1".
				LogTools.v(this, "1:"+manager.showBaseAd(PhaseType.APP_PHASE_START));
			}
		});
		Button button2 = (Button)this.findViewById(R.dimen.screenshot_width);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.v(this, "2:"+manager.showBaseAd(PhaseType.APP_PHASE_PAUSE));
			}
		});
		Button button3 = (Button)this.findViewById(R.dimen.screenshot_height);
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.v(this, "3:"+manager.showBaseAd(PhaseType.APP_PHASE_PASS));
			}
		});
		Button button4 = (Button)this.findViewById(R.dimen.wallpaper_divider_width);
		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.v(this, "3:"+manager.showBaseAd(PhaseType.APP_PHASE_EXIT));
			}
		});
		Button button5 = (Button)this.findViewById(R.id.btn_interstitial_ad);
		button5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.v("", "yichu_5");
				manager.showInterstitialAd();
			}
		});
		Button button6 = (Button)this.findViewById(R.id.btn_interstitial_wall);
		button6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.e(this, "Wall0");
				// Stores "lb_removead_title" under key "PackageName" in the PREFS_PRIVATE file
				// before the package list is shown.
				IoTools.saveStringInPreferences("PackageName", "lb_removead_title", context);
				adShowManager.showPackageList();
			}
		});
		Button button7 = (Button)this.findViewById(R.id.btn_interstitial_wallpoint);
		button7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.e(this, "Point0");
				manager.showWallPointsList();
			}
		});
	}
	
	/**
	 * Loads into the view named "test_image_load" inside "image_layout", decoding at full size
	 * because the sample size is 1.
	 */
	public void test(){
		ImageLoader loader = new ImageLoader(handler,this);
		loader.setSampleSize(1);
		loader.setImgViewID("test_image_load");
		ViewGroup vg = (ViewGroup)this.findViewById(AppTools.getWidgetIdByName(this, "image_layout"));
		loader.loadBitmap(vg);
	}
	
	public static boolean isServiceRunning(Context mContext) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the loop stops at the first exact
        // class-name match.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < serviceList.size(); i++) {
            if ("com.jalvatro.base.service.ActivityStartService"
                    .equals(serviceList.get(i).service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
