package com.jalvatro.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalvatro.base.HostTest;
import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.logic.TjUserClickLogic;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.JsonConvertTools;
import com.jalvatro.base.view.jalvatro_unlock_ad;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DownloadsTest extends HostTest {

	private HttpServer http;
	private final List<Headers> requests = new CopyOnWriteArrayList<Headers>();
	private volatile CountDownLatch gate;
	private Activity activity;

	@Before
	public void startServer() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/apk/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestHeaders());
				String path = exchange.getRequestURI().getPath();
				if (path.endsWith("missing.apk")) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				if (path.endsWith("big.apk")) {
					exchange.sendResponseHeaders(200, 1000999);
					exchange.getResponseBody().write(new byte[1000999]);
					exchange.close();
					return;
				}
				byte[] body = ("APK " + path).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body, 0, 4);
				out.flush();
				try {
					if (gate != null) {
						gate.await(10, TimeUnit.SECONDS);
					}
				} catch (InterruptedException e) {
					return;
				}
				out.write(body, 4, body.length - 4);
				exchange.close();
			}
		});
		http.start();
	}

	@After
	public void stopServer() {
		http.stop(0);
	}

	private String url(String name) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/apk/" + name;
	}

	private TjAtom ad(String packageName, String type) {
		TjAtom atom = JsonConvertTools.getAdBin(ads(packageName)).getDispListAll()[0];
		atom.setDownloadUrl(url(packageName + ".apk"));
		atom.setAdType(type);
		return atom;
	}

	private static File cached(String name) {
		return new File(BaseConf.SAVE_PATH_APK_CACHE + name);
	}

	private static void download(TjAtom atom) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PullLoadService.class);
		intent.putExtra("single_ad", atom);
		Robolectric.buildService(PullLoadService.class, intent).create().startCommand(0, 1);
	}

	private static void await(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (done.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail(what);
	}

	@Test
	public void clickOpensTheMarketThenTheCachedApkElseDownloads() throws Exception {
		AdDbo dbo = new AdDbo(activity);
		dbo.setMarketData("{\"Switcher\":\"on\",\"Platforms\":[{\"Name\":\"yingyongbao\"}]}");
		install("com.tencent.android.qqdownloader");
		TjAtom marketAd = JsonConvertTools.getAdBin("{\"DispListAll\":[{\"AppName\":\"Market\","
				+ "\"PackageName\":\"ad.market\",\"KeyTag\":\"2\"}]}").getDispListAll()[0];
		new TjUserClickLogic(activity).downloadManager(marketAd);
		Intent market = nextStartedActivity();
		assertEquals("com.tencent.assistant.link.LinkProxyActivity", market.getComponent().getClassName());
		assertEquals("market://details?id=ad.market", market.getDataString());

		cached("ad.cached.apk").createNewFile();
		new TjUserClickLogic(activity).downloadManager(ad("ad.cached", "List_Ad"));
		assertEquals(cached("ad.cached.apk").getPath(), nextStartedActivity().getData().getPath());

		new TjUserClickLogic(activity).downloadManager(ad("ad.new", "List_Ad"));
		assertEquals("ad.new", nextDownload().getPackageName());
		assertTrue(logOf("MobclickAgent").contains("ad.new_Click_Download_List_Ad"));
	}

	@Test
	public void userDownloadLandsInTheCacheThenOpensTheInstallerOnce() throws Exception {
		gate = new CountDownLatch(1);
		download(ad("ad.user", "List_Ad"));
		await("marker while downloading", () -> cached("ad.user.normal").exists() && requests.size() == 1);
		assertFalse(cached("ad.user.preload").exists());
		gate.countDown();
		final Intent[] installer = new Intent[1];
		await("installer", () -> (installer[0] = nextStartedActivity()) != null);
		assertEquals(cached("ad.user.apk").getPath(), installer[0].getData().getPath());
		assertFalse(cached("ad.user.normal").exists());
		assertEquals("APK /apk/ad.user.apk", new String(Files.readAllBytes(cached("ad.user.apk").toPath()), "UTF-8"));
		// the installer opens first, then its event is logged
		await("install event", () -> logOf("MobclickAgent").contains("ad.use_Down_Install_List_Ad"));

		download(ad("ad.user", "List_Ad"));
		Thread.sleep(300);
		assertEquals(1, requests.size());
	}

	@Test
	public void failedDownloadLeavesNeitherApkNorMarker() throws Exception {
		TjAtom atom = ad("ad.broken", "List_Ad");
		atom.setDownloadUrl(url("missing.apk"));
		download(atom);
		await("request", () -> requests.size() == 1 && !cached("ad.broken.normal").exists());
		Thread.sleep(100);
		assertFalse(cached("ad.broken.apk").exists());
		assertFalse(cached("ad.broken.normal").exists());
		assertNull(nextStartedActivity());
	}

	@Test
	public void quietDownloadsSendTheirCookieAndRefererAndOpenNoInstaller() throws Exception {
		new AdDbo(activity).setQuietAtom("{\"On\":\"1\",\"AppList\":[{\"Name\":\"Quiet\",\"AppId\":\"ad.quiet\","
				+ "\"Url\":\"" + url("ad.quiet.apk") + "\",\"Cookie\":\"uid=7\",\"Referer\":\"http://www.jalvatro.example/\"}]}");
		JalvatroBaseManager manager = new JalvatroBaseManager(activity);
		settle();
		while (nextDownload() != null) {
		}
		manager.getLogic().startQuietdown();
		TjAtom quiet = nextDownload();
		assertEquals("BackDown_Quiet", quiet.getAdType());

		gate = new CountDownLatch(1);
		download(quiet);
		await("marker while downloading", () -> cached("ad.quiet.preload").exists() && requests.size() == 1);
		assertEquals("uid=7", requests.get(0).getFirst("Cookie"));
		assertEquals("http://www.jalvatro.example/", requests.get(0).getFirst("Referer"));
		gate.countDown();
		await("done", () -> cached("ad.quiet.apk").exists() && !cached("ad.quiet.preload").exists());
		Thread.sleep(100);
		assertNull(nextStartedActivity());

		// requests queued behind the preload find the apk complete: a background one stays silent, a click opens the installer
		download(quiet);
		download(ad("ad.quiet", "List_Ad"));
		final Intent[] installer = new Intent[1];
		await("installer", () -> (installer[0] = nextStartedActivity()) != null);
		assertEquals(cached("ad.quiet.apk").getPath(), installer[0].getData().getPath());
		Thread.sleep(100);
		assertNull(nextStartedActivity());
		assertEquals(1, requests.size());
	}

	/** opens the unlock ad of an apk on the server and taps it to download */
	private jalvatro_unlock_ad unlock(String packageName, String file) {
		TjAtom atom = ad(packageName, "FullUnlock_Jalvatro");
		atom.setDownloadUrl(url(file));
		Intent intent = new Intent(activity, jalvatro_unlock_ad.class).putExtra("single_ad", atom);
		jalvatro_unlock_ad screen = Robolectric.buildActivity(jalvatro_unlock_ad.class, intent).setup().get();
		screen.findViewById(AppTools.getWidgetIdByName(activity, "title")).performClick();
		return screen;
	}

	@Test
	public void unlockAdShowsItsDownloadToTheLastByteOrItsFailure() throws Exception {
		final ProgressBar small = (ProgressBar) unlock("ad.small", "ad.small.apk")
				.findViewById(AppTools.getWidgetIdByName(activity, "loadProgressBar"));
		await("small file done", () -> { runLooper(0); return small.getProgress() == 100; });
		unlock("ad.big", "big.apk");
		await("every byte", () -> cached("ad.big.normal").length() == 1000999);
		unlock("ad.broken", "missing.apk");
		await("failure notice", () -> { runLooper(0); return "连接超时,下载失败".equals(ShadowToast.getTextOfLatestToast()); });
	}

	private ViewGroup iconLayout(String url) {
		View row = View.inflate(activity, AppTools.getLayoutIdByName(activity, "ad_list_item"), null);
		ViewGroup icon = (ViewGroup) row.findViewById(AppTools.getWidgetIdByName(activity, "app_icon_layout"));
		icon.findViewById(AppTools.getWidgetIdByName(activity, "app_list_item_icon")).setTag(url);
		return icon;
	}

	@Test
	public void imageLoaderGoesOnAfterAnImageItCannotLoad() throws Exception {
		File icon = new File(BaseConf.SAVE_PATH_PIC_CACHE + "cached.png");
		icon.getParentFile().mkdirs();
		Files.write(icon.toPath(), "png".getBytes("UTF-8"));
		ImageLoader loader = new ImageLoader(new Handler(), activity);
		loader.setImgViewID("app_list_item_icon");
		loader.loadBitmap(iconLayout("ftp://cdn.jalvatro.example/icon/broken.png"));
		final ViewGroup cached = iconLayout("http://cdn.jalvatro.example/icon/cached.png");
		loader.loadBitmap(cached);
		// the spinner goes once the image is set
		await("cached icon", () -> { runLooper(0); return cached.findViewById(1005) == null; });
	}

	@Test
	public void installWatchersLaunchAnAddedOfferAppAndOpenAnApkWrittenToTheDownloadFolder() throws Exception {
		new AdDbo(activity).setPointBin(ads("point.added"));
		new JalvatroBaseManager(activity);
		installAndAnnounce("app.added");
		assertNull(nextStartedActivity());
		installAndAnnounce("point.added");
		assertEquals("point.added", nextStartedActivity().getComponent().getPackageName());

		String folder = Environment.getExternalStorageDirectory() + "/MOGO/download/";
		SdCardListener watcher = new SdCardListener(activity, folder);
		new File(folder, "game.apk").createNewFile();
		watcher.onEvent(FileObserver.CLOSE_WRITE, "game.apk");
		assertEquals(folder + "game.apk", nextStartedActivity().getData().getPath());
		watcher.onEvent(FileObserver.CLOSE_WRITE, "notes.txt");
		assertNull(nextStartedActivity());
	}
}
