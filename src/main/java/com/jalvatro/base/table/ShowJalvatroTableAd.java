/*
 * Shows one ad image full screen, taken from the serialized "single_ad" intent extra. onCreate
 * inflates the layout and calls init only when the ad is present and picCheck passes, meaning the
 * image is already cached on disk or the network is up. Otherwise the activity finishes at once.
 * init hands the image URL to an ImageLoader through the image view's tag. It makes the close
 * button finish the activity and the whole page start the ad's download when online, then records
 * a show event.
 */
package com.jalvatro.base.table;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

/** 插屏页面*/
public class ShowJalvatroTableAd extends Activity {

	private TjAtom adAtom;
	private Handler loaderHandler = new Handler();
	private ImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so both window changes come
		// before any layout is inflated.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		adAtom = (TjAtom)this.getIntent().getSerializableExtra("single_ad");
		// The null test comes first so picCheck, which reads adAtom, never sees a null ad.
		if(adAtom!= null&&picCheck()){
			setContentView(AppTools.getLayoutIdByName(this, "jalvatro_ad_table_image"));
			init();
		}else{
			finish();
		}
	}
	
	public void init(){
		loader = new ImageLoader(loaderHandler,this);
		loader.setImgViewID("ad_full_screen_loadimage");
		loader.setCache(true);
		ViewGroup page = (ViewGroup)this.findViewById(AppTools
				.getWidgetIdByName(this, "ad_full_screen_page"));
		
		View iv = page.findViewById(AppTools
				.getWidgetIdByName(this, "ad_full_screen_loadimage"));
		// The URL goes onto the view's tag before loadBitmap receives the enclosing page, so it is
		// in place when the loader starts.
		iv.setTag(adAtom.getBigImageUrl());
		loader.loadBitmap(page);
		loader.setDefaultImgName("ic_default");
		Button closeButton = (Button)this.findViewById(AppTools
				.getWidgetIdByName(this, "ad_full_screen_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// This is the same page view found above, so a tap anywhere on the page that the close
		// button does not consume starts the download.
		RelativeLayout download = (RelativeLayout)this.findViewById(AppTools
				.getWidgetIdByName(this, "ad_full_screen_page"));
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The click logic runs only when notConnectDialog returns true; otherwise nothing
				// is downloaded.
				if(NetTools.notConnectDialog(ShowJalvatroTableAd.this, "网络未连接，请您先联网")){
					TjUserClickLogic clickLogic = new TjUserClickLogic(ShowJalvatroTableAd.this);
					clickLogic.downloadManager(adAtom);
				}
			}
		});
		UmEventManager.adShowEvent(ShowJalvatroTableAd.this, "FullScreen_Image", adAtom.getAppName());
	}
	
	public boolean picCheck(){
		String savePath = BaseConf.SAVE_PATH_PIC_CACHE + DecoderTools.getPicNameFromUrl(adAtom.getBigImageUrl());
		File bigPic = new File(savePath);
		return bigPic.exists()||NetTools.isConnect(this);
	}
}
