package com.jalvatro.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvatro.base.HostTest;
import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.model.PhaseType;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.table.ShowJalvatroTableAd;
import com.jalvatro.base.utils.AppTools;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

public class AdScreensTest extends HostTest {

	private static final String ON = "{\"Switcher\":\"on\",\"Platforms\":[{\"Name\":\"jalvatro\",\"Percent\":100}]}";
	private static final String OFF = "{\"Switcher\":\"off\",\"Platforms\":[{\"Name\":\"jalvatro\",\"Percent\":100}]}";

	private Activity activity;
	private AdDbo dbo;

	@Before
	public void adsOn() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dbo = new AdDbo(activity);
		dbo.setAdSwitcher("1");
		dbo.setOpenData(ON);
		dbo.setAdBin(ads("ad.one"));
	}

	private JalvatroBaseManager manager(String config) throws Exception {
		dbo.setAdConfig(config);
		JalvatroBaseManager manager = new JalvatroBaseManager(activity);
		settle();
		// the start's background downloads
		while (nextDownload() != null) {
		}
		return manager;
	}

	private View view(Object screen, String name) {
		int id = AppTools.getWidgetIdByName(activity, name);
		return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
	}

	private <T extends Activity> T open(Class<T> screen) {
		Intent intent = nextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void startAdIsTheFullScreenAdThatDownloadsOrCloses() throws Exception {
		assertTrue(manager("{\"StartOnOff\":\"1\",\"StartType\":\"FullScreen_Jalvatro\"}").showBaseAd(PhaseType.APP_PHASE_START));

		ShowDetailAd screen = open(ShowDetailAd.class);
		assertEquals("ad.one", ((TextView) view(screen, "ad_full_scren_appname")).getText().toString());
		view(screen, "ad_full_screen_download").performClick();
		assertEquals("ad.one", nextDownload().getPackageName());
		view(screen, "ad_full_screen_close").performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void phaseAdsShowOnlyWhenTheirSwitchesAreOn() throws Exception {
		// the same ad is not chosen twice in a row
		dbo.setAdBin(ads("ad.one", "ad.two"));
		JalvatroBaseManager manager = manager("{\"StartOnOff\":\"1\",\"StartType\":\"FullScreen_Jalvatro\","
				+ "\"PassOnOff\":\"0\",\"PassType\":\"FullScreen_Image\",\"OtherOnOff\":\"1\",\"OtherType\":\"FullScreen_Image\"}");
		manager.showBaseAd(PhaseType.APP_PHASE_PASS);
		assertNull(nextStartedActivity());

		dbo.setOpenData(OFF);
		manager.showBaseAd(PhaseType.APP_PHASE_START);
		assertNull(nextStartedActivity());
		manager.showBaseAd(PhaseType.APP_PHASE_OTHER);
		ShowImageAd screen = open(ShowImageAd.class);
		view(screen, "ad_full_screen_page").performClick();
		assertTrue(nextDownload().getPackageName().startsWith("ad."));

		dbo.setAdSwitcher("0");
		manager.showBaseAd(PhaseType.APP_PHASE_OTHER);
		assertNull(nextStartedActivity());
	}

	@Test
	public void pauseAdIsTheTableDialogThatDownloadsOrGoesBack() throws Exception {
		manager("{\"PauseOnOff\":\"1\",\"PauseType\":\"Table_Jalvatro\"}").showBaseAd(PhaseType.APP_PHASE_PAUSE);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(AppTools.getStringIdByName(activity, "ad_table_dialog_title")),
				((TextView) view(dialog, "title")).getText().toString());
		assertEquals("ad.one", ((TextView) view(dialog, "ad_dialog_appname")).getText().toString());
		view(dialog, "positiveButton").performClick();
		assertEquals("ad.one", nextDownload().getPackageName());
		view(dialog, "neutralButton").performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void unlockAdOpensTheCachedApkAndFinishesOnceItIsInstalled() throws Exception {
		File apk = new File(BaseConf.SAVE_PATH_APK_CACHE + "ad.one.apk");
		apk.createNewFile();
		manager("{\"StartOnOff\":\"1\",\"StartType\":\"FullUnlock_Jalvatro\"}").showBaseAd(PhaseType.APP_PHASE_START);

		jalvatro_unlock_ad screen = open(jalvatro_unlock_ad.class);
		view(screen, "title").performClick();
		assertEquals(100, ((ProgressBar) view(screen, "loadProgressBar")).getProgress());
		Intent installer = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(apk.getPath(), installer.getData().getPath());

		installAndAnnounce("ad.one");
		assertTrue(screen.isFinishing());
		assertTrue(logOf("MobclickAgent").contains("ad.one_Install_Complete_FullUnlock_Jalvatro"));
	}

	/** the exit dialog's texts are emptied by the code, so its labels are the hints */
	private void assertLabels(Dialog dialog, String title, String positive, String negative, String neutral) {
		String[] names = { "title", "positiveButton", "negativeButton", "neutralButton" };
		String[] labels = { title, positive, negative, neutral };
		for (int i = 0; i < names.length; i++) {
			if (labels[i] != null) {
				TextView label = (TextView) view(dialog, names[i]);
				assertEquals("", label.getText().toString());
				assertEquals(labels[i], String.valueOf(label.getHint()));
			}
		}
	}

	@Test
	public void exitAdShowsTheWheelOfAdsAndItsButtons() throws Exception {
		dbo.setAdBin(ads("ad.one", "ad.two"));
		dbo.setWallData(ON);
		dbo.setWallBin(ads("wall.one"));
		JalvatroBaseManager manager = manager("{\"QuitOnOff\":\"1\",\"QuitType\":\"Table_Exit\"}");

		manager.showBaseAd(PhaseType.APP_PHASE_EXIT);
		runLooper(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertLabels(dialog, "确定要退出游戏吗？", "更多", "退出", "返回");
		assertEquals(1, ((ViewGroup) view(dialog, "ad_grid")).getChildCount());
		view(dialog, "wheel_image").performClick();
		assertEquals("ad.one", nextDownload().getPackageName());
		view(dialog, "neutralButton").performClick();
		assertFalse(dialog.isShowing());

		manager.showBaseAd(PhaseType.APP_PHASE_EXIT);
		view(ShadowDialog.getLatestDialog(), "positiveButton").performClick();
		open(ShowWallAd.class);

		manager.showBaseAd(PhaseType.APP_PHASE_EXIT);
		view(ShadowDialog.getLatestDialog(), "negativeButton").performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitWithAdsOffIsTheEmptyDialog() throws Exception {
		dbo.setOpenData(OFF);
		JalvatroBaseManager manager = manager("{\"QuitOnOff\":\"1\",\"QuitType\":\"Table_Exit\"}");

		manager.showBaseAd(PhaseType.APP_PHASE_EXIT);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertLabels(dialog, "确定要退出游戏吗？", null, "退出", "返回");
		assertNull(view(dialog, "ad_grid"));
		view(dialog, "neutralButton").performClick();
		assertFalse(dialog.isShowing());

		dbo.setAdSwitcher("0");
		manager.showBaseAd(PhaseType.APP_PHASE_EXIT);
		view(ShadowDialog.getLatestDialog(), "negativeButton").performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void bannerIsTheWheelOfAtMostFourBannerAdsThatDownloadOnClick() throws Exception {
		JalvatroBaseManager manager = manager("{}");
		assertEquals(View.class, manager.getBannerView().getClass());

		dbo.setBannerData(ON);
		dbo.setBannerBin(ads("b.one", "b.two", "b.three", "b.four", "b.five"));
		ViewPager wheel = (ViewPager) new JalvatroBaseManager(activity).getBannerView()
				.findViewById(AppTools.getWidgetIdByName(activity, "image_wheel_vp"));
		assertEquals(4, wheel.getAdapter().getCount());
		View page = (View) wheel.getAdapter().instantiateItem(wheel, 0);
		page.findViewById(AppTools.getWidgetIdByName(activity, "wheel_image")).performClick();
		assertEquals(((TjAtom) page.getTag()).getPackageName(), nextDownload().getPackageName());
	}

	@Test
	public void interstitialIsATableAdThatDownloadsOnClick() throws Exception {
		dbo.setTableData(ON);
		dbo.setTableBin(ads("table.one"));
		JalvatroBaseManager manager = manager("{}");
		manager.loadInterstitialAd();
		manager.showInterstitialAd();

		ShowJalvatroTableAd screen = open(ShowJalvatroTableAd.class);
		view(screen, "ad_full_screen_page").performClick();
		TjAtom clicked = nextDownload();
		assertEquals("table.one", clicked.getPackageName());
		assertEquals("Ad_Jalvatro_Table", clicked.getAdType());

		Robolectric.buildActivity(ShowOutAd_Table.class).setup();
		assertEquals("table.one", ((TjAtom) open(ShowJalvatroTableAd.class).getIntent()
				.getSerializableExtra("single_ad")).getPackageName());
	}

	@Test
	public void adWallListsTheAdsNotInstalled() throws Exception {
		install("wall.installed");
		dbo.setWallData(ON);
		dbo.setWallBin(ads("wall.one", "wall.installed", "wall.two"));
		JalvatroBaseManager manager = manager("{}");
		assertTrue(manager.isAdWallOpen());
		manager.showWallList();

		ShowWallAd wall = open(ShowWallAd.class);
		ListView list = (ListView) view(wall, "ad_list_content");
		Shadows.shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		assertEquals("wall.two", ((TextView) row.findViewById(
				AppTools.getWidgetIdByName(activity, "app_title"))).getText().toString());
		for (int i = 0; i < row.getChildCount(); i++) {
			assertFalse(row.getChildAt(i) instanceof Button);
		}
		list.getChildAt(1).findViewById(AppTools.getWidgetIdByName(activity, "app_download_total")).performClick();
		assertEquals("wall.two", nextDownload().getPackageName());
		Shadows.shadowOf(list).performItemClick(0);
		assertEquals("wall.one", ((TjAtom) open(ShowDetailAd.class).getIntent()
				.getSerializableExtra("single_ad")).getPackageName());

		dbo.setWallData(OFF);
		assertFalse(manager.isAdWallOpen());
	}

	@Test
	public void outBannerAddsTheBannerToTheWindowAndFinishes() throws Exception {
		dbo.setBannerData(ON);
		dbo.setBannerBin(ads("b.one"));
		ShowOutAd_Banner screen = Robolectric.buildActivity(ShowOutAd_Banner.class).setup().get();

		WindowManager windowManager = (WindowManager) screen.getApplication().getSystemService(Context.WINDOW_SERVICE);
		int banners = 0;
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			banners += view.findViewById(AppTools.getWidgetIdByName(activity, "image_wheel_vp")) != null ? 1 : 0;
		}
		assertEquals(1, banners);
		assertTrue(screen.isFinishing());
	}
}
