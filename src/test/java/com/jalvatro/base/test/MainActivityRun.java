package com.jalvatro.base.test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.utils.AppTools;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The demo app's start, with Robolectric as its host: mvn -B test -Dtest=MainActivityRun.
 * The online parameters are the samples in stubs/umeng-server (the pom's umeng.server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityRun {

	@Test
	public void run() throws Exception {
		// the folder that the manager watches for downloads
		new File(Environment.getExternalStorageDirectory(), "MOGO/download").mkdirs();
		Robolectric.buildActivity(MainActivity.class).setup();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		// a second launch builds its banner from the stored data
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup screen = (ViewGroup) activity.findViewById(android.R.id.content);
		ViewGroup buttons = (ViewGroup) screen.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (buttons.getChildAt(i) instanceof Button) {
				System.out.println("Button: " + ((Button) buttons.getChildAt(i)).getText());
			}
		}
		View banner = screen.getChildAt(1);
		ViewPager wheel = (ViewPager) banner.findViewById(AppTools.getWidgetIdByName(activity, "image_wheel_vp"));
		if (wheel == null) {
			System.out.println("Banner: " + banner.getClass().getSimpleName() + " (no banner data)");
		} else {
			for (int i = 0; i < wheel.getChildCount(); i++) {
				System.out.println("Banner ad: " + ((TjAtom) wheel.getChildAt(i).getTag()).getAppName());
			}
		}

		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main-activity.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/main-activity.png");
	}
}
