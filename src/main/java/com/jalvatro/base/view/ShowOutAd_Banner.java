/*
 * Puts the manager's banner view into an overlay window at the bottom of the screen, then finishes
 * the activity at once. The window is added through the application's WindowManager rather than
 * this activity's window, so it is not tied to the activity that finished.
 */
package com.jalvatro.base.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.jalvatro.base.model.JalvatroBaseManager;

public class ShowOutAd_Banner extends Activity {
	
	JalvatroBaseManager jalvatro;
	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		jalvatro = new JalvatroBaseManager(this);
		CreateFloatViewByService();
		finish();
	}
	
	/**
	 * 可显示在手机最顶层，必须开启悬浮窗权限
	 */
	public void CreateFloatViewByService() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication()
				.getSystemService(getApplication().WINDOW_SERVICE);
		wmParams.type = LayoutParams.TYPE_PHONE; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明

		wmParams.gravity = Gravity.BOTTOM; // 调整悬浮窗口至底部

		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;

		// 设置悬浮窗口长宽数据
		wmParams.width = 800;
		// Together with the width above, this fixes the window at 800 by 150 pixels on every
		// screen size.
		wmParams.height = 150;
		mWindowManager.addView(jalvatro.getBannerView(), wmParams);
		
	}
}
