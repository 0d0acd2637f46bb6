package com.jalvatro.base.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvatro.base.HostTest;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.flowerway.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends HostTest {

	@Test
	public void opensWithItsButtonsAndTheImageWheelBanner() {
		AdDbo dbo = new AdDbo(RuntimeEnvironment.getApplication());
		dbo.setBannerData("{\"Switcher\":\"on\",\"Platforms\":[{\"Name\":\"jalvatro\",\"Percent\":100}]}");
		dbo.setBannerBin("{\"DispListAll\":[{\"AppName\":\"Bird\",\"PackageName\":\"com.example.bird\","
				+ "\"BigImageUrl\":\"http://jalvatro.example/bird.png\"}]}");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		int[] buttons = { R.dimen.umeng_socialize_pad_window_width, R.dimen.screenshot_width,
				R.dimen.screenshot_height, R.dimen.wallpaper_divider_width, R.id.btn_interstitial_ad,
				R.id.btn_interstitial_wall, R.id.btn_interstitial_wallpoint };
		for (int id : buttons) {
			assertTrue(activity.findViewById(id) instanceof Button);
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		ViewPager wheel = (ViewPager) content.getChildAt(1).findViewById(
				AppTools.getWidgetIdByName(activity, "image_wheel_vp"));
		assertNotNull(wheel);
		assertEquals(1, wheel.getAdapter().getCount());
	}
}
