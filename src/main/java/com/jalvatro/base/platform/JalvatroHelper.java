package com.jalvatro.base.platform;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatro.base.banner.ImageWheel;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.logic.AdShowManager;
import com.jalvatro.base.logic.TjChoiceLogic;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjType;
import com.jalvatro.base.table.ShowJalvatroTableAd;
import com.jalvatro.base.utils.LogTools;

/**
 * 
 * @Module: com.jalvatro.base.platform.JalvatroHelper.java
 * @Comments: Jalvatro自有平台的横幅、插屏和广告墙
 */
public class JalvatroHelper extends BaseAdHelper {

	private Context context;
	/**
	 * This is null until loadTable picks an ad, and again whenever the stored table list yields
	 * none.
	 */
	private TjAtom tableAd;

	public JalvatroHelper(Context context) {
		this.context = context;
	}

	public View getAdView() {
		return new ImageWheel(context).getBanner();
	}

	@Override
	public void loadTable() {
		// Each call replaces any earlier choice. The ad is tagged with the table type so its later
		// events carry it.
		tableAd = new TjChoiceLogic(context).choiceSingleAd(new AdDbo(context).getTableBin());
		if (tableAd != null) {
			tableAd.setAdType(TjType.AD_JALVATRO_TABLE);
		}
	}

	@Override
	public void showTable() {
		// This loads on demand, then checks again, because loading can still find no ad.
		if (tableAd == null) {
			loadTable();
		}
		if (tableAd == null) {
			LogTools.v(this, "No table ad");
			return;
		}
		Intent intent = new Intent(context, ShowJalvatroTableAd.class);
		// The ad is passed as a serialized extra under "single_ad".
		intent.putExtra("single_ad", tableAd);
		context.startActivity(intent);
	}

	@Override
	public void showAdWall() {
		new AdShowManager(context).showWallList();
	}
}
