/*
 * Keeps a per-channel daily share count in the "ShareNum" preferences file. For each name, the
 * count is stored as a string under name + "ShareNum" and the last update day as "yyyy-MM-dd"
 * under name + "UpdateData". checkShareNum resets a count whose stored day is not today and allows
 * sharing while the count is under three. AddShareNum increments the count and stamps today's
 * date.
 */
package com.jalvatro.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareNumTools {
	
	private SharedPreferences ShareNum; 
	private Context context;
	
	public static final String SHARENAME_PENGYOUQUAN = "pengyouquan";
	public static final String SHARENAME_QQ = "qq";
	public static final String SHARENAME_WEIXIN = "weixin";
	
	public ShareNumTools(Context context){
		this.context=context;
		InitShareNum();
	}
	
	public void InitShareNum(){
		ShareNum = context.getSharedPreferences("ShareNum", Context.MODE_PRIVATE);
	}
	
	//设置对应的ShareNum
	public void setShareNum(String ShareNumName,int ShareNumInt){
		// The day is formatted in the device's default time zone, so the daily reset follows local
		// midnight.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
		Date    curDate    =   new    Date(System.currentTimeMillis());//当前日期
		String	curDateStr = formatter.format(curDate);
		ShareNum = context.getSharedPreferences("ShareNum", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = ShareNum.edit();
		// Stored as text, so getShareNum must parse it; a non-numeric value makes parseInt throw
		// there uncaught.
		editor.putString(ShareNumName + "ShareNum", ShareNumInt+"");
		editor.putString(ShareNumName + "UpdateData", curDateStr);
		editor.commit();
	}
	
	//获取对应的Sharenum
	@SuppressLint("SimpleDateFormat")
	public int getShareNum(String ShareNumName){
		return Integer.parseInt(ShareNum.getString(ShareNumName + "ShareNum", "0"));
	}
	
	//判断能否分享，今天分享了三次就不能分享了
	public Boolean checkShareNum(String ShareNumName){
		Log.v("", "ShareNumTest:1");
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 当前日期
		String curDateStr = formatter.format(curDate);
		Log.v("", "ShareNumTest:" + curDateStr);
		try {
			String UpdateDataStr = ShareNum.getString(ShareNumName	+ "UpdateData", "0");
			Log.v("", "ShareNumTest:" + UpdateDataStr);
			String ShareNumStr = ShareNum
					.getString(ShareNumName + "ShareNum", "0");
			Log.v("", "ShareNumTest:" + ShareNumStr);
			int ShareNumInt = Integer.parseInt(ShareNumStr);
				//如果保存日期不等于当前日期，则重置当日时间和分享次数
			if (!curDateStr.equals(UpdateDataStr)) {
				ShareNumInt=0;
				setShareNum(ShareNumName,ShareNumInt);
				return true;
			}
			// A stored count of 2 returns true; 3 or more falls through to false.
			if(ShareNumInt < 3){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	//增加对应的ShareNum
		public void AddShareNum(String ShareNumName){
			// No date comparison is made here: a count left from an earlier day, e.g. 3, becomes 4
			// and is stamped with today's date.
			int shareNum = getShareNum(ShareNumName);
			shareNum++;
			setShareNum(ShareNumName,shareNum);
		}
}
