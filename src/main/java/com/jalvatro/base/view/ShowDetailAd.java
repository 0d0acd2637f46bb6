/*
 * Shows one ad, passed in the launching intent as a serializable TjAtom under "single_ad", as a
 * full-screen page with its icon, name, description and large image. onCreate runs init only after
 * picCheck finds that both images are either cached on disk or fetchable over a live connection;
 * otherwise the activity closes at once. init gives both images to one shared ImageLoader, wires a
 * close button and a download button, and reports the ad show through UmEventManager.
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
import android.widget.TextView;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.logic.TjUserClickLogic;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.ImageLoader;
import com.jalvatro.base.service.UmEventManager;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.LogTools;
import com.jalvatro.base.utils.NetTools;

import java.io.File;

public class ShowDetailAd extends Activity {
	private Handler loaderHandler = new Handler();
	private ImageLoader loader;
	private TjAtom adAtom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Both window changes come before setContentView, which Android requires for
		// requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		adAtom = (TjAtom) getIntent().getSerializableExtra("single_ad");
		// The null check must come first, because picCheck reads adAtom's URLs.
		if (null!=adAtom&&picCheck()) {
			setContentView(AppTools.getLayoutIdByName(this,
					"jalvatro_ad_full_screen"));
			init();
		} else {
			finish();
		}

	}

	/**
	 * Needs the layout already set and adAtom non-null. The same image view name appears in two
	 * containers, so each URL is written as that view's tag inside its own container before
	 * loadBitmap receives the container.
	 */
	public void init() {
		loader = new ImageLoader(loaderHandler, this);
		loader.setImgViewID("ad_full_screen_loadimage");
		loader.setCache(true);
		ViewGroup frame = (ViewGroup) findViewById(
				AppTools.getWidgetIdByName(this, "ad_full_screen_icon"));
		frame.findViewById(
				AppTools.getWidgetIdByName(this, "ad_full_screen_loadimage"))
				.setTag(adAtom.getIconUrl());
		LogTools.v(this, "Icon Url:" + adAtom.getIconUrl());
		loader.loadBitmap(frame);
		loader.setDefaultImgName("ic_default");

		TextView appName = (TextView) findViewById(AppTools.getWidgetIdByName(
				this, "ad_full_scren_appname"));
		// Concatenating with "" turns a null name into the text "null" instead of passing null to
		// setText.
		appName.setText("" + adAtom.getAppName());

		TextView appDesc = (TextView) findViewById(AppTools.getWidgetIdByName(
				this, "ad_full_screen_app_desc"));
		appDesc.setText("" + adAtom.getPDesc());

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

		Button download = (Button) findViewById(AppTools.getWidgetIdByName(this,
				"ad_full_screen_download"));
		download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The ad goes on to TjUserClickLogic for download only when notConnectDialog
				// returns true; the message it is given says the network is not connected.
				if (NetTools.notConnectDialog(ShowDetailAd.this,
						"网络未连接，请您先联网")) {
					TjUserClickLogic clickManager = new TjUserClickLogic(
							ShowDetailAd.this);
					clickManager.downloadManager(adAtom);
				}
			}
		});
		
		UmEventManager.adShowEvent(this, adAtom.getAdType(), adAtom.getAppName());

	}

	/**
	 * True only if the big image and then the icon each pass: a file named from its URL exists in
	 * the picture cache, or the device is online. Example: big image cached, icon not cached and
	 * device offline gives false.
	 */
	public boolean picCheck() {
		boolean result = false;

		String pngFilePath = BaseConf.SAVE_PATH_PIC_CACHE
				+ DecoderTools.getPicNameFromUrl(adAtom.getBigImageUrl());
		File bigPic = new File(pngFilePath);
		if(bigPic.exists() || NetTools.isConnect(this)){
			String pngFilePath1 = BaseConf.SAVE_PATH_PIC_CACHE
					+ DecoderTools.getPicNameFromUrl(adAtom.getIconUrl());
			File iconPic = new File(pngFilePath1);
			if(iconPic.exists() || NetTools.isConnect(this)){
				result = true;
			}
		}

		return result;
	}
}
