package com.jalvatro.base.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.jalvatro.base.HostTest;
import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjBin;
import com.jalvatro.base.service.PullLoadService;
import com.jalvatro.base.utils.IoTools;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

public class OnlineSyncTest extends HostTest {

	/**
	 * Switcher on, with one platform taking 100 percent.
	 */
	private static final String ON = "{\"Switcher\":\"on\",\"Platforms\":[{\"Name\":\"jalvatro\",\"Percent\":100}]}";

	/**
	 * Constructing the manager starts the sync, and settle waits for its threads.
	 */
	private Activity start() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new JalvatroBaseManager(activity);
		settle();
		return activity;
	}

	private static String names(TjBin bin) {
		StringBuilder names = new StringBuilder();
		for (TjAtom atom : bin.getDispListAll()) {
			names.append(names.length() > 0 ? "," : "").append(atom.getPackageName());
		}
		return names.toString();
	}

	/**
	 * flowerway_app.json carries the ad lists, switches, tips and share data. flowerway_wall.json
	 * carries the wall, point and package lists, each with its own version, all set to the same
	 * number.
	 */
	private void serveBothKeys(int version) throws Exception {
		serve("flowerway_app.json", "{\"AdVersion\":\"" + version + "\",\"OnOff\":\"1\","
				+ "\"ConfigPara\":{\"StartOnOff\":\"1\",\"StartType\":\"FullScreen_Jalvatro\"},"
				+ "\"JalvatroAdList\":" + ads("ad.one") + ",\"JalvatroAdList_1\":" + ads("ad.two")
				+ ",\"JalvatroAdList_2\":" + ads("ad.three") + ",\"JalvatroBanner\":" + ads("banner.one")
				+ ",\"JalvatroTable\":" + ads("table.one") + ",\"BannerData\":" + ON + ",\"TableData\":" + ON
				+ ",\"WallData\":" + ON + ",\"PointData\":" + ON + ",\"MarketData\":" + ON + ",\"OpenData\":" + ON
				+ ",\"AppTips\":{\"On\":\"1\",\"AppList\":[{\"Name\":\"Tip\",\"AppId\":\"tip.one\",\"Url\":\"http://cdn.jalvatro.example/tip.apk\"}]}"
				+ ",\"ShareData\":{\"Switcher\":\"on\",\"Platforms\":[{\"Name\":\"weixin\",\"Params\":[{\"Pname\":\"APP_ID\",\"Pvalue\":\"wx1\"}]}]}"
				+ ",\"ShareContent\":{\"Switcher\":\"on\",\"ShareContents\":[{\"Title\":\"Flower\"}]}}");
		serve("flowerway_wall.json", "{\"JalvatroWallVersion\":\"" + version + "\",\"JalvatroWall\":" + ads("wall.one")
				+ ",\"JalvatroPointVersion\":\"" + version + "\",\"JalvatroPoint\":" + ads("point.one")
				+ ",\"JalvatroPackageVersion\":\"" + version + "\",\"JalvatroPackage\":" + ads("package.one") + "}");
	}

	@Test
	public void oneStartStoresWhatBothKeysSent() throws Exception {
		serveBothKeys(2);
		Activity activity = start();

		AdDbo dbo = new AdDbo(activity);
		// JalvatroAdList, _1 and _2 are merged in order into one ad list.
		assertEquals("ad.one,ad.two,ad.three", names(dbo.getAdBin()));
		assertEquals("banner.one", names(dbo.getBannerBin()));
		assertEquals("table.one", names(dbo.getTableBin()));
		assertEquals("wall.one", names(dbo.getWallBin()));
		assertEquals("point.one", names(dbo.getPointBin()));
		assertEquals("package.one", names(dbo.getPackageBin()));
		for (String data : new String[] { "banner", "table", "wall", "point", "market", "open" }) {
			assertEquals(data, "on", platforms(dbo, data).getSwitcher());
		}
		assertTrue(dbo.getAdSwitcher());
		assertEquals("FullScreen_Jalvatro", dbo.getAdConfig().getStartType());
		assertEquals("tip.one", dbo.getQuietAtom().getAppList()[0].getAppId());
		assertEquals("wx1", dbo.getShareData().getPlatforms()[0].getParams()[0].getPvalue());
		assertEquals("Flower", dbo.getShareContent().getShareContents()[0].getTitle());
		// All four stored versions take the served value, 2 here.
		assertEquals(2, dbo.getAppVersionNum());
		assertEquals(2, dbo.getWallVersionNum());
		assertEquals(2, dbo.getPointVersionNum());
		assertEquals(2, dbo.getPackageVersionNum());
	}

	private static com.jalvatro.base.platform.PlatformBoss platforms(AdDbo dbo, String data) {
		switch (data) {
		case "banner": return dbo.getBannerData();
		case "table": return dbo.getTableData();
		case "wall": return dbo.getWallData();
		case "point": return dbo.getPointData();
		case "market": return dbo.getMarketData();
		default: return dbo.getOpenData();
		}
	}

	@Test
	public void aBrokenNumberedListIsSkippedAndTheOthersAreStored() throws Exception {
		// A numbered list that is not valid JSON is dropped on its own. The lists around it are
		// still merged and the version is still stored.
		serve("flowerway_app.json", "{\"AdVersion\":\"2\",\"JalvatroAdList\":" + ads("ad.one")
				+ ",\"JalvatroAdList_1\":\"broken\",\"JalvatroAdList_2\":" + ads("ad.two")
				+ ",\"JalvatroBanner\":" + ads("banner.one") + ",\"JalvatroBanner_1\":\"broken\"}");
		AdDbo dbo = new AdDbo(start());
		assertEquals("ad.one,ad.two", names(dbo.getAdBin()));
		assertEquals("banner.one", names(dbo.getBannerBin()));
		assertEquals(2, dbo.getAppVersionNum());
	}

	@Test
	public void aUserBackAfterAWeekAwayIsRemindedButNotOnTheFirstStart() throws Exception {
		// The first start records the day, and no notification is posted yet.
		Activity activity = start();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(Shadows.shadowOf(notifications).getNotification(10086));

		// This counts days since the epoch, so storing today - 8 puts the last visit eight days
		// back, more than a week.
		int today = (int) (System.currentTimeMillis() / (24 * 3600 * 1000L));
		IoTools.saveIntegerInPreferences(BaseConf.PRE_USER_LAST_TIME, today - 8, activity);
		new JalvatroBaseManager(activity);
		// The notification is posted during the constructor itself, with no settle needed.
		assertNotNull(Shadows.shadowOf(notifications).getNotification(10086));
	}

	@Test
	public void versionsNotAboveTheStoredOnesLeaveEachPartAsItWas() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdDbo dbo = new AdDbo(activity);
		// Stored versions are 2, 3, 2 and 2 against a served 2. Equal is not newer, so nothing is
		// replaced, and the never-stored banner list stays null.
		dbo.setVersionNum("2");
		dbo.setAdBin(ads("old.ad"));
		dbo.setWallVersionNum("3");
		dbo.setWallBin(ads("old.wall"));
		dbo.setPointVersionNum("2");
		dbo.setPointBin(ads("old.point"));
		dbo.setPackageVersionNum("2");
		dbo.setPackageBin(ads("old.package"));
		serveBothKeys(2);

		start();

		assertEquals("old.ad", names(dbo.getAdBin()));
		assertNull(dbo.getBannerBin());
		assertEquals("old.wall", names(dbo.getWallBin()));
		assertEquals("old.point", names(dbo.getPointBin()));
		assertEquals("old.package", names(dbo.getPackageBin()));
		// A served version below the stored one does not lower it.
		assertEquals(3, dbo.getWallVersionNum());
	}

	@Test
	public void preloadStartsTheDownloadServiceForEachAdNotInstalled() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "ad.installed";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An installed package gets no preload.
		Shadows.shadowOf(activity.getPackageManager()).installPackage(installed);
		serve("flowerway_app.json", "{\"AdVersion\":\"1\",\"JalvatroAdList\":" + ads("ad.one", "ad.installed", "ad.two") + "}");

		new JalvatroBaseManager(activity);
		settle();

		ShadowApplication app = Shadows.shadowOf(activity.getApplication());
		Set<String> preloaded = new TreeSet<String>();
		Intent intent;
		// This drains every started service. The order is not relied on, hence the sorted set.
		while ((intent = app.getNextStartedService()) != null) {
			assertEquals(PullLoadService.class.getName(), intent.getComponent().getClassName());
			TjAtom atom = (TjAtom) intent.getSerializableExtra("single_ad");
			// Each preload carries the BackDown_Preload type.
			assertEquals("BackDown_Preload", atom.getAdType());
			preloaded.add(atom.getPackageName());
		}
		assertEquals("[ad.one, ad.two]", preloaded.toString());
	}

	@Test
	public void noParametersOrNoNetworkLeaveTheStoredDataAsItWas() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdDbo dbo = new AdDbo(activity);
		dbo.setVersionNum("1");
		dbo.setAdBin(ads("old.ad"));
		dbo.setWallBin(ads("old.wall"));

		// With no server files yet, the stored lists survive the failed fetch.
		start();
		assertEquals("old.ad", names(dbo.getAdBin()));
		assertEquals("old.wall", names(dbo.getWallBin()));

		serveBothKeys(9);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetTools.isConnect false, so even version 9 is not fetched.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		start();
		assertEquals("old.ad", names(dbo.getAdBin()));
		assertEquals("old.wall", names(dbo.getWallBin()));
		assertEquals(1, dbo.getAppVersionNum());
	}
}
