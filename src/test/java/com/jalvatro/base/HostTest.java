package com.jalvatro.base;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.PullLoadService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part for the tests: an empty Umeng server folder of the test's own, the folder that
 * the manager watches for downloads (Robolectric's FileObserver needs it to exist), an empty apk cache.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	/**
	 * A fresh temp folder per test. serve writes files into it by name.
	 */
	protected File server;
	private String savedServer;

	@Before
	public void prepareHost() throws Exception {
		// The folder reaches the code through the umeng.server system property, and restoreServer
		// puts the previous value back.
		savedServer = System.getProperty("umeng.server");
		server = Files.createTempDirectory("umeng-server").toFile();
		System.setProperty("umeng.server", server.getPath());
		// The folder is created before any manager starts watching it.
		new File(Environment.getExternalStorageDirectory(), "MOGO/download").mkdirs();
		File cache = new File(BaseConf.SAVE_PATH_APK_CACHE);
		cache.mkdirs();
		// Old apks and marker files are removed so that no download looks already complete to
		// DownloadThread.
		for (File file : cache.listFiles()) {
			file.delete();
		}
	}

	@After
	public void restoreServer() {
		System.setProperty("umeng.server", savedServer);
	}

	/** writes the server's parameters for an app key */
	protected void serve(String name, String json) throws Exception {
		Files.write(new File(server, name).toPath(), json.getBytes("UTF-8"));
	}

	/** an ad list as the server sends it: one ad a package name, named after it */
	protected static String ads(String... packageNames) {
		// Each ad gets Coin 10 and URLs from its name, e.g. ads("a") has PackageName "a" and a
		// DownloadUrl ending in /apk/a.apk.
		StringBuilder json = new StringBuilder("{\"DispListAll\":[");
		for (int i = 0; i < packageNames.length; i++) {
			String name = packageNames[i];
			json.append(i > 0 ? "," : "").append("{\"AppName\":\"").append(name)
					.append("\",\"PackageName\":\"").append(name).append("\",\"Coin\":10")
					.append(",\"IconUrl\":\"http://cdn.jalvatro.example/icon/").append(name)
					.append(".png\",\"BigImageUrl\":\"http://cdn.jalvatro.example/big/").append(name)
					.append(".png\",\"DownloadUrl\":\"http://cdn.jalvatro.example/apk/").append(name).append(".apk\"}");
		}
		return json.append("]}").toString();
	}

	/** runs the main looper, delayed messages included, until the background threads it waits on are done */
	protected static void settle() throws InterruptedException {
		// Twenty rounds of one looper second plus a 20 ms sleep, about 0.4 s of real time, let
		// background threads post back.
		for (int i = 0; i < 20; i++) {
			runLooper(1);
			Thread.sleep(20);
		}
	}

	/** installs an app that has a launcher activity */
	protected static void install(String packageName) {
		ShadowPackageManager packageManager = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		// The launcher filter lets code that resolves a launch intent for the package find one.
		packageManager.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(main, filter);
	}

	/** installs an app as Android does: the package, then its ACTION_PACKAGE_ADDED broadcast */
	protected static void installAndAnnounce(String packageName) {
		install(packageName);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		// This delivers the broadcast to registered receivers.
		runLooper(1);
	}

	protected static Intent nextStartedActivity() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** the ad that the next started service was given, checking that it is the download service */
	protected static TjAtom nextDownload() {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			return null;
		}
		// The test fails if the started service is not PullLoadService.
		assertEquals(PullLoadService.class.getName(), intent.getComponent().getClassName());
		return (TjAtom) intent.getSerializableExtra("single_ad");
	}

	/** the lines that a stand-in wrote to the log under its tag */
	protected static String logOf(String tag) {
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.append(item.msg).append('\n');
		}
		return lines.toString();
	}

	/** runs the main looper, delayed messages included, for the given seconds */
	protected static void runLooper(int seconds) {
		// This advances the main looper's clock, running delayed messages that fall due within
		// that span.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
