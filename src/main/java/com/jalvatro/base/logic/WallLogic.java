/*
 * Chooses the wall ad helper from the wall data in AdDbo. It draws a platform at random, weighted
 * by each entry's percent. If the draw misses or the chosen platform is unavailable, it falls back
 * to the first available entry. Only a result whose lowercased name equals Platform.JALVATRO
 * becomes a JalvatroHelper; every other outcome yields null.
 */
package com.jalvatro.base.logic;

import android.content.Context;

import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.platform.BaseAdHelper;
import com.jalvatro.base.platform.JalvatroHelper;
import com.jalvatro.base.platform.Platform;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.LogTools;

import java.util.Random;

public class WallLogic {
	//Wandoujia
	private String TABLE_WANDOUJIA_CORE_CLASS 		= "com.wandoujia.ads.sdk.AppWallActivity";
	
	private Context 	context;
	private AdDbo		dbo;
	/**
	 * Caches the result of initWallHelper. It stays null when no helper could be built, so
	 * getAdHelper tries again on the next call.
	 */
	private BaseAdHelper adHelper;
	
	public WallLogic(Context context) {
		super();
		this.context 	= context;
		this.dbo		= new AdDbo(context);
	}
	
	private Platform getRandomPlatform(){
		Platform choice = null;
		Platform temp 			= null;
		try {

			// Returns null when the wall data or its platform list is missing, or when the
			// switcher is "off" in any case. Any exception, including one from a null switcher,
			// also returns null.
			if (dbo.getWallData() == null||dbo.getWallData().getPlatforms() == null
					||dbo.getWallData().getSwitcher().trim().toLowerCase().equals("off")) {
				return choice;
			}
			
			Platform[] platforms 	= dbo.getWallData().getPlatforms();
			Random rand 	 		= new Random();
			
			// key runs from 0 to 99, and the percents are turned into running totals in place as
			// the loop goes. With 30, 50 and 20 the totals become 30, 80 and 100, so key 45 picks
			// the second entry. If no total exceeds key, temp stays null.
			int key 		 = rand.nextInt(100);
			if (platforms != null && platforms.length > 0) {
				for (int i = 0; i < platforms.length; i++) {
					if (i > 0) {
						int currPer = platforms[i].getPercent()+platforms[i-1].getPercent();
						platforms[i].setPercent(currPer);
					}
					if (key < platforms[i].getPercent()) {
						temp = platforms[i];
						break;
					}
				}
			}
		} catch (Exception e) {
			return choice;
		}
		choice = getAvailablePlatform(temp);
		return choice;
	}
	
	private BaseAdHelper initWallHelper(){
		try {
			
			LogTools.e(this, "initWallHelper1");
			Platform choice 		= getRandomPlatform();
			LogTools.e(this, "Target:"+(choice == null ? null : choice.getName()));
			if (choice != null && choice.getName().toLowerCase().equals(Platform.JALVATRO)) {
				return new JalvatroHelper(context);
			}
			LogTools.e(this, "initWallHelper2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public BaseAdHelper getAdHelper() {
		if (adHelper == null) {
			adHelper = initWallHelper();
		}
		return adHelper;
	}

	//Inner Methods
	private Platform getAvailablePlatform(Platform targetPlatform){
		Platform availablePlatform = null;
		if (dbo.getWallData() == null||dbo.getWallData().getPlatforms() == null) {
			return availablePlatform;
		}
		LogTools.e(this, "Table before:"+(targetPlatform == null ? null : targetPlatform.getName()));
		// A null or unavailable target is replaced by the first available platform in list order;
		// if none is available, the result is null.
		if (targetPlatform==null||!isPlatformAvailable(targetPlatform)) {
			Platform[] platforms 	= dbo.getWallData().getPlatforms();
			if (platforms != null && platforms.length > 0) {
				for (int i = 0; i < platforms.length; i++) {
					if (isPlatformAvailable(platforms[i])) {
						LogTools.e(this, "Available platform:"+platforms[i].getName());
						targetPlatform = platforms[i];
						break;
					}
				}
			}
		}
		LogTools.e(this, "Table after:"+(targetPlatform == null ? null : targetPlatform.getName()));
		if (isPlatformAvailable(targetPlatform)) {
			availablePlatform = targetPlatform;
		}
		return availablePlatform;
	}
	
	private boolean isPlatformAvailable(Platform platform){
		
		boolean isAvailable = false;
		try {
			if (platform != null) {
				// Names are compared exactly here, with no case folding. A null name throws, the
				// exception is caught, and the platform counts as unavailable.
				if (platform.getName().equals(Platform.JALVATRO)) {
					isAvailable = true;
				}else if(platform.getName().equals(Platform.WANDOUJIA) && AppTools.isClassExist(TABLE_WANDOUJIA_CORE_CLASS)){
					isAvailable = true;
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAvailable;
	}
	
}
