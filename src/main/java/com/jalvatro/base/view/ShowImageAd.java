/*
 * Shows one ad from the intent extra "single_ad" as a full-screen image only, with a close button,
 * and the page container acts as the download trigger. Unlike the detail view, onCreate needs only
 * a non-null ad and does not check whether the image is cached or reachable. The show event is
 * reported with a fixed type label instead of the ad's own type.
 */
package com.jalvatro.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.logic.TjUserClickLogic;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.ImageLoader;
import com.jalvatro.base.service.UmEventManager;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.NetTools;

import java.io.File;

public class ShowImageAd extends Activity {
	private Handler loaderHandler = new Handler();
	private ImageLoader loader;
	private TjAtom adAtom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		adAtom = (TjAtom) getIntent().getSerializableExtra("single_ad");
		if (null!=adAtom) {
			setContentView(AppTools.getLayoutIdByName(this,
					"jalvatro_ad_image"));
			init();
		} else {
			finish();
		}

	}

	/**
	 * The image view's tag must hold the big image URL before loadBitmap receives the page that
	 * contains it.
	 */
	public void init() {
		loader = new ImageLoader(loaderHandler, this);
		loader.setImgViewID("ad_full_screen_loadimage");
		loader.setCache(true);
		ViewGroup page = (ViewGroup) findViewById(AppTools.getWidgetIdByName(
				this, "ad_full_screen_page"));
		page.findViewById(
				AppTools.getWidgetIdByName(this, "ad_full_screen_loadimage"))
				.setTag(adAtom.getBigImageUrl());
		loader.loadBitmap(page);

		Button closeButton = (Button) findViewById(AppTools.getWidgetIdByName(
				this, "ad_full_screen_close"));
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The click target is the same page container that holds the image, so a tap on the page
		// starts the network check and then the download.
		RelativeLayout download = (RelativeLayout) findViewById(AppTools.getWidgetIdByName(
				this, "ad_full_screen_page"));
		download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (NetTools.notConnectDialog(ShowImageAd.this,
						"网络未连接，请您先联网")) {
					TjUserClickLogic clickManager = new TjUserClickLogic(
							ShowImageAd.this);
					clickManager.downloadManager(adAtom);
				}
			}
		});
		
		UmEventManager.adShowEvent(this, "FullScreen_Image", adAtom.getAppName());

	}
	
	/**
	 * True if the big image's cached file exists or the device is online; either one alone is
	 * enough.
	 */
	public boolean picCheck(){
		String pngFilePath = BaseConf.SAVE_PATH_PIC_CACHE + DecoderTools.getPicNameFromUrl(adAtom.getBigImageUrl());
		File bigPic = new File(pngFilePath);
		if(bigPic.exists() || NetTools.isConnect(this)){
			return true;
		}
		return false;
	}
}
