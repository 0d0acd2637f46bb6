/*
 * Picks which advertised app (TjAtom) to show or install from a TjBin's display list. choiceAdList
 * builds the candidates without apps that are already installed, while choiceTotalAdList keeps
 * every atom. A download counts as finished when "<package>.apk" exists in
 * BaseConf.SAVE_PATH_APK_CACHE with no ".preload" or ".normal" file beside it. Without one,
 * choiceSingleAd makes a random pick that avoids the previous choice and records use counts in
 * AdDbo.
 */
package com.jalvatro.base.logic;

import android.content.Context;
import android.util.Log;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.data.AdDbo;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjBin;
import com.jalvatro.base.utils.DeviceTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TjChoiceLogic {
	
	private Context context;
	private AdDbo dbo;
	/**
	 * Set by each random pick and kept for the life of this instance.
	 */
	private TjAtom lastAtom;
	public TjChoiceLogic(Context context){
		this.context = context;
		dbo = new AdDbo(context);
	}
	
	/**
	 * Returns the first not-installed atom in list order whose download is finished, or null.
	 */
	public TjAtom checkDownApp(TjBin adBin){
		TjAtom currentAtom = null;
		TjAtom tmpAtom;
		File file;
		File file_preload;
		File file_normal;
		if(adBin == null){
			return null;
		}
		List<TjAtom> l = choiceAdList(adBin);
		if(l!=null){
			for(int i = 0;i < l.size();i++){
				tmpAtom = l.get(i);
				
				// a fully downloaded apk with no pending marker files
				file = new File(BaseConf.SAVE_PATH_APK_CACHE+tmpAtom.getPackageName()+".apk");
				file_preload = new File(BaseConf.SAVE_PATH_APK_CACHE+tmpAtom.getPackageName()+".preload");
				file_normal = new File(BaseConf.SAVE_PATH_APK_CACHE+tmpAtom.getPackageName()+".normal");
				if(file.exists()&&(!file_preload.exists())&&(!file_normal.exists())){
					
					
					 if(!DeviceTools.isAppExist(context, tmpAtom.getPackageName())){
						 currentAtom = tmpAtom;
						 break;
					 }
				}
			}
			
		}
		return currentAtom;
	}
	
	/**
	 * Returns false for an empty name, a null bin or list, or a name found in the full display
	 * list. It returns true only when the list exists and no atom has this package.
	 */
	public boolean checkDownPackageName(String PackageName,TjBin adBin){
		boolean result = false;
		if("".equals(PackageName))return result;
		TjAtom tmpAtom;
		if(adBin == null){
			return result;
		}
		List<TjAtom> l = choiceTotalAdList(adBin);
		Log.v("","StartActivity:4-1"+(l==null?null:l.size()));
		if(l!=null){
			for(int i = 0;i < l.size();i++){
				tmpAtom = l.get(i);
				if(tmpAtom.getPackageName().equals(PackageName)){
					return result;					
				}
			}
			return true;
		}
		return result;
	}
	/**
	 * Prefers a finished download; otherwise draws randomly from the same not-installed list.
	 */
	public TjAtom choiceSingleAd(TjBin adBin){
		TjAtom tmpAtom;
		File file;
		File file_preload;
		File file_normal;
		if(adBin == null){
			return null;
		}
		List<TjAtom> l = choiceAdList(adBin);
		if(l!=null){
			for(int i = 0;i < l.size();i++){
				tmpAtom = l.get(i);
				file = new File(BaseConf.SAVE_PATH_APK_CACHE+tmpAtom.getPackageName()+".apk");
				file_preload = new File(BaseConf.SAVE_PATH_APK_CACHE+tmpAtom.getPackageName()+".preload");
				file_normal = new File(BaseConf.SAVE_PATH_APK_CACHE+tmpAtom.getPackageName()+".normal");
				
				if(file.exists()&&(!file_preload.exists())&&(!file_normal.exists())){
					return tmpAtom;
				}
			}
			
		}
			return choiceSingleAd(l);
	}
	
	/**
	 * Removes entries from the caller's list, and returns null for a null list or when nothing
	 * remains.
	 */
	public TjAtom choiceSingleAd(List<TjAtom> adList){
		TjAtom atom = null;
		if(adList == null){
			return null;
		}
		if(adList.size()>0){
			if(lastAtom != null){
				for(int i =0;i < adList.size();i++){
					// Every entry with the last picked package goes, so a list holding only that
					// package empties and null is returned.
					if(adList.get(i).getPackageName().equals(lastAtom.getPackageName())){
						adList.remove(i);
						i--;
					}
				}
			}
			for(int i = 0;i < adList.size();i++){
				if(DeviceTools.isAppExist(context, adList.get(i).getPackageName())){
					// Installed apps that AdDbo counts as used two or more times are dropped.
					if(dbo.getAtomUseTime(adList.get(i))>=2){
						adList.remove(i);
					}
				}
			}
			
			if(adList.size() == 0){
				for(int i = 0;i < adList.size();i++){
					dbo.clearAtomUseTime(adList.get(i));
					if(DeviceTools.isAppExist(context, adList.get(i).getPackageName())){
						if(dbo.getAtomUseTime(adList.get(i))>=2){
							adList.remove(i);
						}
					}
				}				
			}
		}
		
		Random rand = new Random();
		if(adList.size()>0){
			// Remaining atoms are equally likely; the pick becomes lastAtom and its use is
			// recorded.
			int iR = rand.nextInt(adList.size());
			
			atom = adList.get(iR);
			lastAtom = atom;
			dbo.setAtomUseTime(lastAtom);
		}
		

		
		return atom;
	}
	public List<TjAtom> choiceAdList(TjBin adBin){
		List<TjAtom> l = null;
		if(adBin == null){
				return l;
		}
		if(adBin.getDispListAll()!=null){
			l = new ArrayList<TjAtom>();
			for(int i = 0;i < adBin.getDispListAll().length;i++){
				// A null display array gives null, not an empty list.
				if(!DeviceTools.isAppExist(context, adBin.getDispListAll()[i].getPackageName())){
					l.add(adBin.getDispListAll()[i]);
				}
			}
		}
		return l;
	}
	
	public List<TjAtom> choiceTotalAdList(TjBin adBin){
		List<TjAtom> l = null;
		if(adBin == null){
				return l;
		}
		if(adBin.getDispListAll()!=null){
			l = new ArrayList<TjAtom>();
			for(int i = 0;i < adBin.getDispListAll().length;i++){
				l.add(adBin.getDispListAll()[i]);
			}
		}
		return l;
	}
		
}
