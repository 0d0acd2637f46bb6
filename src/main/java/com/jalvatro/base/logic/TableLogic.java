/*
 * Chooses the ad helper for table ads by a weighted random draw over the stored platforms.
 * getAdHelper lazily calls initTableHelper, which takes its platform from getRandomPlatform. The
 * draw then passes through getAvailablePlatform, which falls back to the first available platform.
 * Only a platform named Platform.JALVATRO is available, and only that name yields a helper; every
 * other outcome gives null.
 */
package com.jalvatro.base.logic;

import android.content.Context;

import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.platform.BaseAdHelper;
import com.jalvatro.base.platform.JalvatroHelper;
import com.jalvatro.base.platform.Platform;
import com.jalvatro.base.utils.LogTools;

import java.util.Random;

public class TableLogic {
	private Context context;
	private AdDbo dbo;
	private BaseAdHelper adHelper;
	public TableLogic(Context context){
		this.context=context;
		dbo=new AdDbo(context);
	}
	
	private Platform getRandomPlatform(){
		Platform currentPlatform=null;
		try{
			// A null switcher throws on trim, and the catch then returns null as well.
			if(dbo.getTableData()==null||dbo.getTableData().getPlatforms()==null||dbo.getTableData().getSwitcher().trim().toLowerCase().equals("off")){
				return null;
			}
			Platform[] pfs=dbo.getTableData().getPlatforms();
			Random random=new Random();
			int intRandom = random.nextInt(100);  
			
			if(pfs!=null&&pfs.length>0){
				for(int i=0;i<pfs.length;i++){

					// percents are accumulated so each platform covers a slice of 0..99
					if(i>0){
						int currentPercent=pfs[i-1].getPercent()+pfs[i].getPercent();
						pfs[i].setPercent(currentPercent);
					}
					// Running totals are written back into the platforms: percents 30, 50, 20
					// become 30, 80, 100, so a draw of 45 fails the first slice and selects the
					// second. Totals under 100 let a high draw select nothing.
					if(intRandom<pfs[i].getPercent()){  
						currentPlatform=pfs[i];
						break;
					}
					
				}
			}
		}catch(Exception e){
			return null;
		}
		
		return getAvailablePlatform(currentPlatform);
	}
	
	private BaseAdHelper initTableHelper(){
		LogTools.e(this,"initTableHelper1");

		Platform pt=null;
		try{
			pt=getRandomPlatform();			
			LogTools.e(this,"Target:"+(pt==null?null:pt.getName()));
			if(pt==null){

				return null;
			}

			// The name is lowercased here, but isPlatformAvailable compares it as stored.
			if(pt.getName().toLowerCase().equals(Platform.GDT)){

			}else if(pt.getName().toLowerCase().equals(Platform.JALVATRO)){

				return new JalvatroHelper(context);
			}
			LogTools.e(this,"initTableHelper2");

		}catch(Exception e){

		}
		return null;

	}
	
	public BaseAdHelper getAdHelper(){
		LogTools.v("","yichu_7");
		// A null result is not cached, so each later call retries the draw.
		if(adHelper==null){
			LogTools.v("","yichu_8");
			adHelper=initTableHelper();
		}
		return adHelper;
	}
	
	private Platform getAvailablePlatform(Platform target){
		if(dbo.getTableData()==null||dbo.getTableData().getPlatforms()==null){
			return null;
		}
		LogTools.e(this,"Table before:"+(target==null?null:target.getName()));
		// A null or unavailable target is replaced by the first available platform in stored
		// order, or by null if there is none.
		if(!isPlatformAvailable(target)){
			Platform[] pfs=dbo.getTableData().getPlatforms();
			if(pfs!=null&&pfs.length>0){
				for(int i=0;i<pfs.length;i++){
					if(isPlatformAvailable(pfs[i])){
						LogTools.e(this,"Available platform:"+pfs[i].getName());
						target=pfs[i];
						break;
					}
				}
			}
		}
		LogTools.e(this,"Table after:"+(target==null?null:target.getName()));
		
		if(!isPlatformAvailable(target)){
			return null;
		}else{
			return target;
		}
	}
	private boolean isPlatformAvailable(Platform pf){
		boolean isAvailable=false;
		try{
			if(pf!=null){
					if(pf.getName().equals(Platform.GDT)){
						
					}
					if(pf.getName().equals(Platform.JALVATRO)){
						isAvailable=true;
					}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isAvailable;
	}
}
