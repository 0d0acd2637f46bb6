/*
 * Builds an auto-scrolling banner carousel from a list of ads. init() keeps at most five ads and
 * inflates one banner per ad; a banner's image starts a download when tapped. It then wires a
 * ViewPager that updates the title and the highlighted dot on each page change. initDot() hides
 * dots beyond the ad count. getBanner() starts a timer that advances currentItem every five
 * seconds and returns the root view. The pager itself is moved only through the handler, on the
 * thread that built the object. onStop() shuts the timer down.
 */
package com.jalvatro.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvatro.base.banner.ImageWheelAdapter;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.logic.TjUserClickLogic;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.ImageLoader;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.LogTools;
import com.jalvatro.base.utils.NetTools;
import com.jalvatro.flowerway.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WheelAd {
	private ImageLoader loader;
	private ViewPager viewPager;
	private String imageId = "wheel_image";

	private List<TjAtom> adList;
	private Context context;
	private AdDbo adb;
	private List<View> imageViews;
	private List<View> dots;
	private ScheduledExecutorService scheduledExecutorService;
	private TextView tv_title;
	private FrameLayout root;

	/**
	 * Written on the timer thread and read on the handler's thread, hence volatile.
	 */
	private volatile int currentItem = 0;
	private int oldPosition = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	public WheelAd(Context context, List<TjAtom> list) {
		this.context = context;
		loader = new ImageLoader(handler, context);
		loader.setCache(true);
		loader.setImgViewID(imageId);
		loader.setSampleSize(1);
		loader.setAddInverse(false);
		adb = new AdDbo(context);
		this.adList = list;
		init();
	}

	public void init() {
		imageViews = new ArrayList<View>();
		
		// keep at most five banners, dropping random extras
		if(adList.size()>5)
		{
			// For example, eight ads give three removals. Each removal picks a random index in the
			// list as it shrinks, leaving five.
			int remove = adList.size()-5;
			Random r = new Random();
			for(int i=0;i<remove;i++)
			{
				// The list is the one passed to the constructor, so these removals also shorten
				// the caller's list.
				adList.remove(r.nextInt(adList.size()));
			}
		}
		
		LogTools.e(this,"Banner size:"+adList.size());
		for (int i = 0; i < adList.size(); i++) {
			LogTools.e(this,"Banner size:"+adList.size());
			final RelativeLayout bannerLayout = (RelativeLayout) View.inflate(
					context, AppTools.getLayoutIdByName(context,"ad_wheel_item"), null);
			// The layout carries its ad so the click handler can read it back through getTag().
			bannerLayout.setTag(adList.get(i));
			bannerLayout.findViewById(AppTools.getWidgetIdByName(context, "wheel_image"))
					.setTag(adList.get(i).getBigImageUrl());

			bannerLayout
					.findViewById(AppTools.getWidgetIdByName(context, "wheel_image"))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (NetTools.notConnectDialog(context,
									"网络未连接，请您先联网")) {
								new TjUserClickLogic(context)
										.downloadManager((TjAtom) bannerLayout
												.getTag());
							}
						}
					});
			loader.loadBitmap(bannerLayout);
			imageViews.add(bannerLayout);
		}
		root = (FrameLayout) View.inflate(context,
				AppTools.getLayoutIdByName(context, "jalvatro_ad_wheel"), null);
		viewPager = (ViewPager) root.findViewById(AppTools.getWidgetIdByName(
				context, "vp"));
		viewPager.setAdapter(new ImageWheelAdapter(imageViews));
		// On each page change, it stores the position for the timer, shows that ad's name, and
		// swaps the highlight from the previous dot to the new one. There are at most five pages,
		// so position stays within the five dots.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				currentItem = position;
				tv_title.setText(adList.get(position).getAppName());
				// 设置底部小点选中状态
				dots.get(oldPosition).setBackgroundResource(R.drawable.common_signin_btn_text_pressed_light);
				dots.get(position).setBackgroundResource(R.drawable.common_signin_btn_text_pressed_dark);
				oldPosition = position;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}

		});
		initDot();
	}

	/**
	 * Collects five dot views and hides those past the ad count. For example, with three ads, dots
	 * 3 and 4 are set to GONE.
	 */
	public void initDot() {
		dots = new ArrayList<View>();
		dots.add(root.findViewById(AppTools.getWidgetIdByName(context, "v_dot0")));
		dots.add(root.findViewById(AppTools.getWidgetIdByName(context, "v_dot1")));
		dots.add(root.findViewById(AppTools.getWidgetIdByName(context, "v_dot2")));
		dots.add(root.findViewById(AppTools.getWidgetIdByName(context, "v_dot3")));
		dots.add(root.findViewById(AppTools.getWidgetIdByName(context, "v_dot4")));
		if(dots.size()>adList.size())
		{
			for(int i=0;i<dots.size();i++)
			{
				if(i>adList.size()-1){
					dots.get(i).setVisibility(View.GONE);
				}
			}
		}
		tv_title = (TextView) root.findViewById(AppTools.getWidgetIdByName(
				context, "tv_title"));
		// Reads the first ad, so the list must not be empty here.
		tv_title.setText(adList.get(0).getAppName());
	}

	public void onStart() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first step comes after 1 second, then one every 5 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
	}

	public void onStop() {
		scheduledExecutorService.shutdown();
	}

	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				// Wraps to the first page. For example, with three banners, item 2 becomes (2+1)%3
				// = 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Each call creates and starts a new timer, so onStop() should be called when the banner is no
	 * longer shown.
	 */
	public View getBanner() {
		onStart();
		return root;
	}

}
