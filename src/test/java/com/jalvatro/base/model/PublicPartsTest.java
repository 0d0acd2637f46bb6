package com.jalvatro.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalvatro.base.HostTest;
import com.jalvatro.base.adapter.AppGridAdapter;
import com.jalvatro.base.adapter.AppListAdapter;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.service.ImageLoader;
import com.jalvatro.base.service.UmEventManager;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.JsonConvertTools;
import com.jalvatro.base.utils.ShareNumTools;
import com.jalvatro.base.view.ShowWallAd;
import com.jalvatro.base.view.WheelAd;
import com.jalvatro.base.view.jalvatro_unlock_ad;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

public class PublicPartsTest extends HostTest {

	private Activity activity;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds ads through the real JSON parser, in a list that can be changed.
	 */
	private List<TjAtom> atoms(String... packageNames) {
		return new ArrayList<TjAtom>(Arrays.asList(JsonConvertTools.getAdBin(ads(packageNames)).getDispListAll()));
	}

	/** starts a manager against an update of the given versionCode; returns the installer it opened, if any */
	private Intent startWithUpdate(String updateModel, String versionName, int versionCode, File apk) throws Exception {
		serve("flowerway_app.json", "{\"versionName\":\"" + versionName + "\",\"UpdateData\":{\"UpdateElement\":"
				+ "{\"switcher\":\"on\",\"updateModel\":\"" + updateModel + "\",\"oldPackageName\":\"com.jalvatro.flowerway\","
				+ "\"newPackageName\":\"com.jalvatro.flowerway2\"}}}");
		// The update's path is a file URI, so the download reads the build from disk.
		serve("flowerway_app.update.json", "{\"versionCode\":" + versionCode + ",\"version\":\"" + versionName
				+ "\",\"path\":\"" + apk.toURI() + "\"}");
		new JalvatroBaseManager(activity);
		settle();
		// This drains the downloads started by the same start, leaving only activities to check.
		while (nextDownload() != null) {
		}
		return nextStartedActivity();
	}

	@Test
	public void selfUpdateDownloadsANewerBuildAndOpensTheInstaller() throws Exception {
		File apk = new File(server, "flowerway-2.apk");
		Files.write(apk.toPath(), "new build".getBytes("UTF-8"));

		// Model 0 with versionCode 2 counts as newer, so the build is downloaded and its installer
		// opened.
		Intent installer = startWithUpdate("0", "2.0", 2, apk);

		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// The installer's file holds the served bytes in full.
		assertEquals("new build", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void selfUpdateSkipsWhatItMustNot() throws Exception {
		File apk = new File(server, "flowerway-2.apk");
		Files.write(apk.toPath(), "new build".getBytes("UTF-8"));

		assertNull("no newer versionCode", startWithUpdate("0", "2.0", 1, apk));
		assertNull("the app's own versionName", startWithUpdate("0", "1.0", 2, apk));
		// Model 1 updates only while the new package is absent, and installing it turns the update
		// off.
		assertTrue("model 1, new package missing", startWithUpdate("1", "2.0", 2, apk) != null);
		install("com.jalvatro.flowerway2");
		assertNull("model 1, new package installed", startWithUpdate("1", "2.0", 2, apk));
	}

	@Test
	public void userPointsAddOnlyGainsConsumeNoMoreThanHeldAndTheRateScalesTheWall() throws Exception {
		JalvatroBaseManager manager = new JalvatroBaseManager(activity);
		manager.initUserPoints();
		// Negative amounts are ignored, so adding 5 then -3 leaves 5.
		manager.addUserPoints(5);
		manager.addUserPoints(-3);
		assertEquals(5, manager.getUserPoints());
		// Asking for more than is held fails and takes nothing, while taking 2 of 5 leaves 3.
		assertFalse(manager.consumePoints(9));
		assertTrue(manager.consumePoints(2));
		assertEquals(3, manager.getUserPoints());

		AdDbo dbo = new AdDbo(activity);
		dbo.setPointData("{\"Switcher\":\"on\",\"Platforms\":[{\"Name\":\"jalvatro\",\"Percent\":100}]}");
		dbo.setPointBin(ads("point.one"));
		// Rates 1000001 and -1 are ignored, so the rate stays 3 and Coin 10 shows as 30.
		manager.setUserRate(3);
		manager.setUserRate(1000001);
		manager.setUserRate(-1);
		manager.showWallPointsList();
		Intent wall = nextStartedActivity();
		assertEquals(ShowWallAd.class.getName(), wall.getComponent().getClassName());
		List<?> offers = (List<?>) wall.getSerializableExtra("ad_list");
		assertEquals(1, offers.size());
		assertEquals(30, ((TjAtom) offers.get(0)).getCoin());
	}

	@Test
	public void shareDataAnswersItsContentAndPlatformParameters() throws Exception {
		AdDbo dbo = new AdDbo(activity);
		dbo.setShareContent("{\"Switcher\":\"on\",\"ShareContents\":[{\"Title\":\"Flower\",\"Url\":\"http://www.jalvatro.example/\"}]}");
		dbo.setShareData("{\"Switcher\":\"on\",\"Platforms\":[{\"Name\":\"qq\"},{\"Name\":\"weixin\","
				+ "\"Params\":[{\"Pname\":\"WEIXIN_APP_ID\",\"Pvalue\":\"wx1\"}]}]}");
		JalvatroBaseManager manager = new JalvatroBaseManager(activity);

		assertEquals("Flower", manager.getShareContent()[0].getTitle());
		// Names match ignoring case and surrounding spaces, and a name no platform lists gives
		// null.
		assertEquals("wx1", manager.getSharePlatformParams(" weixin_app_id"));
		assertNull(manager.getSharePlatformParams("QQ_APP_ID"));
	}

	@Test
	public void sharesAreThreeADayPerNameCountedAgainOnANewDay() {
		ShareNumTools shares = new ShareNumTools(activity);
		// Each name allows three shares a day: the fourth check fails while another name is
		// unaffected.
		for (int i = 0; i < 3; i++) {
			assertTrue(shares.checkShareNum(ShareNumTools.SHARENAME_QQ));
			shares.AddShareNum(ShareNumTools.SHARENAME_QQ);
		}
		assertFalse(shares.checkShareNum(ShareNumTools.SHARENAME_QQ));
		assertTrue(shares.checkShareNum(ShareNumTools.SHARENAME_WEIXIN));

		// Backdating the stored day makes the next check count from 0 again.
		activity.getSharedPreferences("ShareNum", 0).edit().putString("qqUpdateData", "2015-04-23").commit();
		assertTrue(shares.checkShareNum(ShareNumTools.SHARENAME_QQ));
		assertEquals(0, shares.getShareNum(ShareNumTools.SHARENAME_QQ));
	}

	@Test
	public void analyticsReachMobclickAgentWithTheLabelsTheCodeBuilds() throws Exception {
		// Ad "Garden Birds" of type Table_Jalvatro is logged as AD_COUNT
		// Garden_Show_Table_Jalvatro.
		UmEventManager.adShowEvent(activity, "Table_Jalvatro", "Garden Birds");
		UmEventManager.payVideo(activity, "ok");
		JalvatroBaseManager manager = new JalvatroBaseManager(activity);
		manager.onResume();
		manager.onPause();
		// onDestroy ends the process, which the shadow records.
		manager.onDestroy();

		String log = logOf("MobclickAgent");
		assertTrue(log.contains("onEvent AD_COUNT Garden_Show_Table_Jalvatro"));
		assertTrue(log.contains("onEvent payVideo payVideo_ok"));
		// onResume logs the page start and debug mode before the session, in that order.
		assertTrue(log.contains("onPageStart JalvatroSDK\nsetDebugMode true\nonResume flowerway_app jalvatro"));
		assertTrue(log.contains("onPageEnd JalvatroSDK\nonPause"));
		assertTrue(log.contains("onKillProcess"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void wheelAdShowsAtMostFiveAdsWithTheCurrentTitle() {
		// Six ads give five pages, because the wheel caps at five.
		View wheel = new WheelAd(activity, atoms("w.one", "w.two", "w.three", "w.four", "w.five", "w.six")).getBanner();
		ViewPager pager = (ViewPager) wheel.findViewById(AppTools.getWidgetIdByName(activity, "vp"));
		TextView title = (TextView) wheel.findViewById(AppTools.getWidgetIdByName(activity, "tv_title"));
		assertEquals(5, pager.getAdapter().getCount());
		String first = title.getText().toString();
		pager.setCurrentItem(1);
		// Paging changes the title to the current ad.
		assertFalse(first.equals(title.getText().toString()));

		View fewer = new WheelAd(activity, atoms("w.one", "w.two")).getBanner();
		assertEquals("w.one", ((TextView) fewer.findViewById(AppTools.getWidgetIdByName(activity, "tv_title"))).getText().toString());
		// Dots beyond the number of ads are hidden.
		assertEquals(View.GONE, fewer.findViewById(AppTools.getWidgetIdByName(activity, "v_dot2")).getVisibility());
	}

	@Test
	public void appGridAdapterShowsEachAdsName() {
		AppGridAdapter adapter = new AppGridAdapter(activity, atoms("g.one", "g.two"), new Handler());
		assertEquals(2, adapter.getCount());
		View cell = adapter.getView(1, null, null);
		assertEquals("g.two", ((TextView) cell.findViewById(AppTools.getWidgetIdByName(activity, "app_title"))).getText().toString());
	}

	@Test
	public void appListAdapterReusesARowOnlyForAnAdOfTheSameType() {
		List<TjAtom> ads = atoms("l.one", "l.two", "l.three");
		ads.get(0).setAdType(TjType.AD_WALL_POINTS);
		ads.get(1).setAdType(TjType.AD_WALL_PACKAGE);
		ads.get(2).setAdType(TjType.AD_WALL_PACKAGE);
		AppListAdapter adapter = new AppListAdapter(activity, ads, new Handler());
		View pointsRow = adapter.getView(0, null, null);
		View packageRow = adapter.getView(1, pointsRow, null);
		// A row of another ad type is not reused, but a row of the same type is.
		assertNotSame(pointsRow, packageRow);
		assertSame(packageRow, adapter.getView(2, packageRow, null));
	}

	private static int colorOf(Drawable drawable) {
		// Samples the centre pixel of an 8 by 8 render.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 8, 8);
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(4, 4);
	}

	/** both colours show (opaque) and tell their two things apart */
	private static void assertShowApart(int one, int other) {
		assertEquals(255, Color.alpha(one));
		assertEquals(255, Color.alpha(other));
		assertNotEquals(one, other);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void standInArtShowsAndTellsImagesAndStatesApart() {
		ImageLoader loader = new ImageLoader(new Handler(), activity);
		// An empty url gives the default image, and setting a default name changes it.
		int bigImage = loader.getBitmap("").getPixel(0, 0);
		loader.setDefaultImgName("ic_default");
		assertShowApart(bigImage, loader.getBitmap("").getPixel(0, 0));

		View wheel = new WheelAd(activity, atoms("w.one", "w.two")).getBanner();
		assertShowApart(colorOf(wheel.findViewById(AppTools.getWidgetIdByName(activity, "v_dot0")).getBackground()),
				colorOf(wheel.findViewById(AppTools.getWidgetIdByName(activity, "v_dot1")).getBackground()));

		TjAtom ad = atoms("u.one").get(0);
		ad.setAdType("FullUnlock_Jalvatro");
		View unlock = Robolectric.buildActivity(jalvatro_unlock_ad.class, new Intent(activity, jalvatro_unlock_ad.class)
				.putExtra("single_ad", ad)).setup().get().findViewById(AppTools.getWidgetIdByName(activity, "title"));
		int ready = colorOf(unlock.getBackground());
		// Clicking changes the title's background, so ready and clicked states differ.
		unlock.performClick();
		assertShowApart(ready, colorOf(unlock.getBackground()));
	}
}
