/*
 * Opens a title-less activity that asks the manager to show an interstitial ad; unlike the banner
 * variant, this activity is not finished here.
 */
package com.jalvatro.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.jalvatro.base.model.JalvatroBaseManager;

public class ShowOutAd_Table extends Activity {
	
	JalvatroBaseManager jalvatro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		jalvatro = new JalvatroBaseManager(this);
		jalvatro.showInterstitialAd();
	}

}
