package com.jalvatro.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatro.base.HostTest;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.logic.AdShowManager;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.service.OnPointsAwardListener;
import com.jalvatro.base.test.MainActivity;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.IoTools;
import com.jalvatro.flowerway.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests of the points wall, package list and click list. Each test starts its screen
 * through the manager call, opens the activity it started, then plays installs against it.
 */
public class RewardScreensTest extends HostTest {

	/**
	 * Switcher on with one platform at 100 percent. It is used as wall, point and banner data so
	 * that each screen counts as enabled.
	 */
	private static final String ON = "{\"Switcher\":\"on\",\"Platforms\":[{\"Name\":\"jalvatro\",\"Percent\":100}]}";

	private Activity activity;
	private AdDbo dbo;

	/**
	 * Every test starts with four package ads and the object name Game. PackageResult is saved as
	 * getGiftsResult, which is why the Unity messages asserted below read
	 * Game.getGiftsResult(...).
	 */
	@Before
	public void rewardData() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dbo = new AdDbo(activity);
		dbo.setWallData(ON);
		dbo.setPackageBin(ads("pkg.one", "pkg.two", "pkg.three", "pkg.four"));
		dbo.setUnityObjectName("Game");
		IoTools.saveStringInPreferences("PackageResult", "getGiftsResult", activity);
	}

	/**
	 * Fails unless the next started activity is the expected screen. The screen is built from that
	 * very intent so it gets the same extras.
	 */
	private <T extends Activity> ActivityController<T> open(Class<T> screen) {
		Intent intent = nextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private View view(Activity screen, String name) {
		return screen.findViewById(AppTools.getWidgetIdByName(activity, name));
	}

	private ListView list(Activity screen) {
		ListView list = (ListView) view(screen, "ad_list_content");
		// Lays out the adapter's rows so getChildAt works. It is called again after each install
		// so the rows reflect the changed data.
		Shadows.shadowOf(list).populateItems();
		return list;
	}

	private String firstRowCoins(ListView rows) {
		return ((TextView) rows.getChildAt(0).findViewById(
				AppTools.getWidgetIdByName(activity, "app_desc"))).getText().toString();
	}

	/**
	 * This is the yyyy-MM-dd form the tests store in ClickNumberDate and DownNumberDate.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Test
	public void pointsWallPaysAnInstalledOfferTimesTheRateAndTellsUnityOnClose() throws Exception {
		dbo.setPointData(ON);
		dbo.setPointBin(ads("point.one", "point.two"));
		JalvatroBaseManager manager = new JalvatroBaseManager(activity);
		assertTrue(manager.isPointOpen());
		final List<Integer> heard = new ArrayList<Integer>();
		manager.setOnPointsAwardListener(new OnPointsAwardListener() {
			public void receivePoints(int points) {
				heard.add(points);
			}
		});
		// With rate 2, each row shows +20 and an install pays 20, which is 10 times the rate.
		manager.setUserRate(2);
		manager.showWallPointsList();

		ActivityController<ShowWallAd> wall = open(ShowWallAd.class);
		ListView rows = list(wall.get());
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("+20", firstRowCoins(rows));

		installAndAnnounce("point.one");
		assertEquals(20, manager.getUserPoints());
		assertEquals("[20]", heard.toString());
		// The installed offer leaves the wall, so 2 rows become 1.
		rows = list(wall.get());
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("+20", firstRowCoins(rows));

		// an app that is no offer pays nothing
		installAndAnnounce("app.other");
		assertEquals(20, manager.getUserPoints());
		// The listener still hears the non-offer install, with 0 points.
		assertEquals("[20, 0]", heard.toString());

		// Closing the wall reports the points earned while it was open to Unity, here GetCoin(20).
		wall.destroy();
		assertTrue(logOf("UnityPlayer").contains("Game.GetCoin(20)"));
	}

	@Test
	public void packageListGivesTheAdRemovalGiftAfterBothInstalls() throws Exception {
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// Drains downloads started by MainActivity, so the nextDownload calls below see only this
		// screen's downloads.
		while (nextDownload() != null) {
		}
		host.findViewById(R.id.btn_interstitial_wall).performClick();

		jalvatro_package screen = open(jalvatro_package.class).get();
		assertNotNull(view(screen, "title").getBackground());
		// Four package ads are stored, yet the list shows two.
		assertEquals(2, list(screen).getAdapter().getCount());
		view(screen, "title_text2_content").performClick();
		assertEquals("pkg.one", nextDownload().getPackageName());

		// The download button asks for the apps in list order, and each install starts the next
		// download.
		installAndAnnounce("pkg.one");
		assertEquals("pkg.two", nextDownload().getPackageName());
		installAndAnnounce("pkg.two");
		assertEquals("0", IoTools.getStringInPreferences(activity.getPackageName() + "Advertising", activity));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("关闭广告"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void packageListOfAnotherGiftTellsUnityOnTheSecondInstallAndZeroOnlyOnACloseWithoutIt() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Any PackageName other than the ad-removal gift sends getGiftsResult to Unity instead.
		IoTools.saveStringInPreferences("PackageName", "unlock", activity);
		new AdShowManager(activity).showPackageList();
		open(jalvatro_package.class).destroy();
		// Closing with neither app installed reports 0.
		assertEquals("UnitySendMessage Game.getGiftsResult(0)\n", logOf("UnityPlayer"));

		new AdShowManager(activity).showPackageList();
		ActivityController<jalvatro_package> screen = open(jalvatro_package.class);
		installAndAnnounce("pkg.one");
		installAndAnnounce("pkg.two");
		screen.destroy();
		// The match is exact. The second install and the close together add a single message (1),
		// so the close after the gift sends no (0).
		assertEquals("UnitySendMessage Game.getGiftsResult(0)\nUnitySendMessage Game.getGiftsResult(1)\n", logOf("UnityPlayer"));
	}

	@Test
	public void packageListWithOneAppLeftRefreshesAfterItsInstallAndHasNothingMoreToClaim() throws Exception {
		// Only two ads, and one of them is already installed, so the list opens with one row.
		dbo.setPackageBin(ads("pkg.one", "pkg.two"));
		install("pkg.one");
		Robolectric.buildActivity(MainActivity.class).setup();
		IoTools.saveStringInPreferences("PackageName", "unlock", activity);
		new AdShowManager(activity).showPackageList();

		jalvatro_package screen = open(jalvatro_package.class).get();
		assertEquals(1, list(screen).getAdapter().getCount());
		installAndAnnounce("pkg.two");
		assertEquals(0, list(screen).getAdapter().getCount());
		view(screen, "title_text2_content").performClick();
		assertNull(nextDownload());
	}

	private void clickBanner(Activity screen) {
		view(screen, "ad_banner").findViewById(AppTools.getWidgetIdByName(activity, "wheel_image")).performClick();
	}

	@Test
	public void clickListClaimsAChanceByABannerClickAndAnInstallAddsTwo() throws Exception {
		dbo.setBannerData(ON);
		dbo.setBannerBin(ads("banner.one"));
		new AdShowManager(activity).showClickList();

		jalvatro_click_ad screen = open(jalvatro_click_ad.class).get();
		// The title shows 8 chances. An install adds 2, giving 10, and the banner claim takes 1,
		// giving 9.
		assertTrue(((TextView) view(screen, "title_text_content")).getText().toString().contains("8"));
		ListView rows = list(screen);
		assertEquals(3, rows.getAdapter().getCount());
		rows.getChildAt(0).findViewById(AppTools.getWidgetIdByName(activity, "app_download_total")).performClick();
		assertEquals("pkg.one", nextDownload().getPackageName());

		installAndAnnounce("pkg.one");
		assertEquals("10", IoTools.getStringInPreferences("ClickNumber", activity));
		assertEquals("1", IoTools.getStringInPreferences("DownNumber", activity));

		clickBanner(screen);
		assertEquals("9", IoTools.getStringInPreferences("ClickNumber", activity));
		assertTrue(logOf("UnityPlayer").contains("Game.getGiftsResult(1)"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void clickListCountsAnInstallBeforeAnyDownloadAndAClaimThenCloseTellsUnityOnlyOnce() throws Exception {
		dbo.setBannerData(ON);
		dbo.setBannerBin(ads("banner.one"));
		new AdShowManager(activity).showClickList();

		ActivityController<jalvatro_click_ad> screen = open(jalvatro_click_ad.class);
		// No row was clicked first, yet the install still counts: 8 + 2 = 10 chances and 1
		// download, and the row leaves the list.
		installAndAnnounce("pkg.one");
		assertEquals("10", IoTools.getStringInPreferences("ClickNumber", activity));
		assertEquals("1", IoTools.getStringInPreferences("DownNumber", activity));
		assertEquals(2, list(screen.get()).getAdapter().getCount());

		clickBanner(screen.get());
		screen.destroy();
		// The match is exact. The claim sends (1), and the close that follows sends nothing more.
		assertEquals("UnitySendMessage Game.getGiftsResult(1)\n", logOf("UnityPlayer"));
		// the closed screen hears no more installs
		installAndAnnounce("pkg.two");
		assertEquals("9", IoTools.getStringInPreferences("ClickNumber", activity));
	}

	@Test
	public void clickListWithNoChanceOrDownloadLeftRefuses() throws Exception {
		dbo.setBannerData(ON);
		dbo.setBannerBin(ads("banner.one"));
		// No chances and two downloads, both dated today: the row click starts no download and the
		// banner claim reports 0.
		IoTools.saveStringInPreferences("ClickNumber", "0", activity);
		IoTools.saveStringInPreferences("ClickNumberDate", today(), activity);
		IoTools.saveStringInPreferences("DownNumber", "2", activity);
		IoTools.saveStringInPreferences("DownNumberDate", today(), activity);
		new AdShowManager(activity).showClickList();

		jalvatro_click_ad screen = open(jalvatro_click_ad.class).get();
		ListView rows = list(screen);
		rows.getChildAt(0).findViewById(AppTools.getWidgetIdByName(activity, "app_download_total")).performClick();
		assertNull(nextDownload());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("下载上限"));

		clickBanner(screen);
		assertTrue(logOf("UnityPlayer").contains("Game.getGiftsResult(0)"));
		assertEquals("0", IoTools.getStringInPreferences("ClickNumber", activity));
	}
}
