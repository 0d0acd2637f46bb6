/*
 * Shows an image in an ImageView inside a given layout, taking it from a soft-reference memory map
 * keyed by URL, then a local cache file, then the network, and falling back to a built-in
 * drawable. loadBitmap reads the URL from the view's tag and shows a cached bitmap at once. On a
 * miss it adds a spinner and queues the layout with one background LoaderThread. The thread picks
 * tasks in order, fetches through getBitmap, and posts the cache write and the fade-in display to
 * the handler. setImgViewID must be called before loadBitmap, since the view is found by that
 * name.
 */
package com.jalvatro.base.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvatro.base.conf.BaseConf;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.NetTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 1 异步加载图片，并且显示进度条
 * 2 加入了加载条数依次加载功能
 * 3 使用本地缓存
 * @category ImageLoader.java
 */
public final class ImageLoader {
	
	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure; loadBitmap treats a
	 * cleared entry as a miss and removes it.
	 */
	private HashMap<String,SoftReference<Bitmap>> imageCache=new HashMap<String,SoftReference<Bitmap>>();
	private String imageViewId;//加载图片的id
	private boolean isCache=false;//是否保存到sd卡
	private Context context;
	private boolean isAddInverse=true;//是否添加椭圆进度条
	/**
	 * Worker results are applied through this handler, so cache writes and view updates run on the
	 * thread that owns it.
	 */
	private Handler handler;
	
	/**
	 * Passed as BitmapFactory inSampleSize, e.g. 4 decodes a 400x400 image to 100x100; values of 1
	 * or less decode at full size.
	 */
	private int sampleSize=1;//多少分之一图片
	/**
	 * Drawable resource name, looked up again on every decode and used as the fallback image.
	 */
	private String defaultImgName="android_logo";
	
	public ImageLoader(Handler handler,Context context){
		this.context=context;
		this.handler = handler;
	}
	
	public void loadBitmap(final ViewGroup imageLayout){

		// The view id is resolved from the name set by setImgViewID, and the URL to load is
		// whatever tag the caller put on the view.
		final ImageView imageView = (ImageView)imageLayout.findViewById(AppTools.getWidgetIdByName(context, imageViewId));
		final String url = (String)imageView.getTag();
		if (imageCache.containsKey(url)) {  
			SoftReference<Bitmap> softReference = imageCache.get(url);  
			final Bitmap bitmap = softReference.get();  
			if (bitmap != null) {  
				imageView.setImageBitmap(bitmap);
			}else {
				// The bitmap was reclaimed, so the stale entry is dropped and the URL is loaded
				// again as on a miss.
				imageCache.remove(url);
				addInverse(imageLayout);
				// The worker is created on the first miss and reused afterwards; later requests
				// are only queued on it.
				if(thread == null){
					thread=new LoaderThread(imageLayout,url);
					thread.start();
				}else{
					thread.load(imageLayout, url);
				}
			}
		}else{
			addInverse(imageLayout);
			if(thread == null){
				thread=new LoaderThread(imageLayout,url);
				thread.start();
			}else{
				thread.load(imageLayout, url);
			}
		}

	}
	
	/**
	 * Uses fixed id 1005 so removeInverse can find the spinner again; the centring rule comes from
	 * RelativeLayout params, so the layout is expected to be a RelativeLayout.
	 */
	public void addInverse(final ViewGroup imageLayout){
		if(isAddInverse){
			try{
				ProgressBar inverse = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
				inverse.setId(1005);
				RelativeLayout.LayoutParams paramsInverse = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsInverse.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageLayout.addView(inverse, paramsInverse);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void removeInverse(final ViewGroup imageLayout){
		if(isAddInverse){
			imageLayout.removeView(imageLayout.findViewById(1005));		
		}
		
	}
	
	/**
	 * Recycles each bitmap still referenced before clearing the map, so any view still showing one
	 * of them is left with a recycled bitmap.
	 */
	public void releaseBitmapCache(){
		try{
			if(imageCache!=null){
				Set<Map.Entry<String, SoftReference<Bitmap>>> sets = imageCache.entrySet();
				Iterator<Map.Entry<String, SoftReference<Bitmap>>> iterator = sets.iterator();
				while(iterator.hasNext()){
					Bitmap bitmap = iterator.next().getValue().get();
					if(bitmap!=null){
						bitmap.recycle();
					}
				}
				imageCache.clear();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public Bitmap getBitmap(final String url){
		// The default drawable is decoded on every call, even when a real image is found.
		SoftReference<Bitmap> defaultBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), AppTools.getDrawableIdByName(context, defaultImgName)));//内置默认图片
		final String path=BaseConf.SAVE_PATH_PIC_CACHE+DecoderTools.getPicNameFromUrl(url);
		Bitmap bitmap;
		// This check runs first and also deletes empty or half-downloaded cache files, so a bad
		// file leads to a fresh download.
		if(isPicCanLoadFromLocal(path)){
			bitmap=getLocalBitmap(path);
		}else if(url==null||url.trim().equals("")){
			bitmap=defaultBitmap.get();
		}else{
			SoftReference<Bitmap> softBitmap = null;
    		try {   
                URL myFileUrl = new URL(url); 

                HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();  
                conn.setDoInput(true);  
                NetTools.netStrictMode();
                conn.connect();  
                try (InputStream is = conn.getInputStream()) {  
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = sampleSize;
                    // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops
                    // transparency.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    opts.inPurgeable = true;//同时设置才会有效
                    opts.inInputShareable = true;//当系统内存不够的时候可以回收

                    NetTools.netStrictMode();
                    softBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, opts));
                }
                // Only when setCache(true) was called; the copy is written on another thread as
                // PNG, whatever the source format.
                if(isCache()){
                	saveBitmap(softBitmap.get(), path);
                }
          
            } catch (IOException e) {   
                e.printStackTrace();   
                // Any I/O failure while connecting or reading returns the default image, and
                // nothing is written to disk.
                return defaultBitmap.get();
            }   
			// decodeStream returns null when the data is not a decodable image, which also falls
			// back to the default.
			if(softBitmap.get()==null){
				bitmap=defaultBitmap.get();
			}else{
				bitmap=softBitmap.get();
			}
		}
		return bitmap;
	}
	/**
	 * 异步保存图片,保存到本地
	 * @param bitmap
	 * @param path
	 */
	public void saveBitmap(final Bitmap bitmap,final String path){
		// Starts a new thread per call; missing parent directories are created first, and PNG
		// ignores the quality value of 100 because it is lossless.
		new Thread(){
			public void run(){
				try {
					File file = new File(path);
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
					try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();  
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	
	/**
	 * 加载本地的图片
	 * @param url 保存图片的路径
	 * @return
	 */
	public Bitmap getLocalBitmap(String url) {
		
		// Used only when opening or reading the file throws an IOException.
		SoftReference<Bitmap> softBitmap=new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), AppTools.getDrawableIdByName(context, defaultImgName)));//内置默认图片
		
		Bitmap bitmap;
		try (FileInputStream fis = new FileInputStream(url)) {   
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;//同时设置才会有效
            opts.inInputShareable = true;//当系统内存不够的时候可以回收
			
			bitmap=BitmapFactory.decodeStream(fis,null,opts);
		} catch (IOException e) {   
			e.printStackTrace(); 
			bitmap=softBitmap.get();
		}

		return bitmap;   	
	}
	
	/**
	 * One worker serves every loadBitmap call on this loader.
	 */
	private LoaderThread thread;
	private class LoaderThread extends Thread{
		/**
		 * Pending tasks in insertion order, URL to the layout waiting for it; a URL asked for by
		 * two layouts keeps only the later layout.
		 */
		LinkedHashMap<String,ViewGroup> mTaskMap = new LinkedHashMap<String,ViewGroup>();
		/**
		 * True while run is blocked in wait, so load only notifies when the worker is idle.
		 */
		private boolean mIsWait;
		public LoaderThread(ViewGroup group,String url){
			mTaskMap.put(url, group);
		}
		public void load(ViewGroup group,String url){
			synchronized (this) {
				// Drops any earlier task for the same layout, so a reused row waits only for its
				// newest URL; e.g. A queued for u1, then load(A, u2) leaves just u2 to A.
				mTaskMap.values().remove(group);
				// Putting a URL that is already a key keeps its old place in the LinkedHashMap
				// order and only replaces the layout.
				mTaskMap.put(url, group);
				if(mIsWait){
					notify();
				}
			}
		}
		
		@Override
		public void run() {
			while(true){
				try{
					final String url;
					final ViewGroup rootGroup;
					synchronized (this) {
						// Looping rather than a single wait keeps the worker asleep after a
						// spurious wakeup while the queue is empty.
						while(mTaskMap.isEmpty()){
							mIsWait = true;
							wait();
						}
						mIsWait = false;
						// Takes the oldest pending entry, so requests are served first in, first
						// out.
						url = mTaskMap.keySet().iterator().next();
						rootGroup = mTaskMap.remove(url);
					}
    				final ImageView imageView = (ImageView)rootGroup.findViewById(AppTools.getWidgetIdByName(context, imageViewId));
    				// Skips the download when the view's tag changed after the task was queued, as
    				// happens when the view is reused for another URL.
    				if(imageView.getTag()!=null&&imageView.getTag().equals(url)){
    					final Bitmap bitmap=getBitmap(url);
    					// 缓存只在界面线程读写
    					handler.post(new Runnable() {
    						public void run() {
    							// The bitmap is cached even when the view no longer wants it.
    							imageCache.put(url, new SoftReference<Bitmap>(bitmap));
    						}
    					});
    					// Checks the tag again after the possibly slow download, so a view given a
    					// new tag meanwhile does not receive this image.
    					if(url==imageView.getTag()){
        					handler.post(new Runnable() {  
    		        			public void run() { 
    		        				removeInverse(rootGroup); 
    			        			imageView.setImageBitmap(bitmap);
    	    						// Fades the image in from transparent to opaque over 1000 ms.
    	    						Animation an = new AlphaAnimation(0.0f,1.0f);
    	    						an.setDuration(1000);
    	    						imageView.startAnimation(an);   							
    		        			}
    		        		});
        				}
    				}
				}catch(Exception e){
					// Errors are only logged, so one bad task does not end the worker loop.
					e.printStackTrace();
				}
			}
		}

	}
	
	public HashMap<String, SoftReference<Bitmap>> getImageCache() {
		return imageCache;
	}
	public void setImageCache(HashMap<String, SoftReference<Bitmap>> imageCache) {
		this.imageCache = imageCache;
	}
	public int getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	public String getImgViewID() {
		return imageViewId;
	}
	public void setImgViewID(String imgViewID) {
		this.imageViewId = imgViewID;
	}
	public boolean isCache() {
		return isCache;
	}
	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}
	public boolean isAddInverse() {
		return isAddInverse;
	}
	public void setAddInverse(boolean isAddInverse) {
		this.isAddInverse = isAddInverse;
	}
	/**
	 * Returns true only when the cache file exists with content and has no ".temp" sibling. Empty
	 * files are deleted, and a non-empty ".temp" file marks an unfinished download, so both files
	 * are removed. E.g. a 0-byte "a.png" is deleted and false is returned.
	 */
	public boolean isPicCanLoadFromLocal(final String path) {
		boolean b=false;
		File finalFile = new File(path);
		File tempFile = new File(finalFile.getAbsolutePath()+".temp");
		// File.length() is 0 for a missing file too, so this delete does nothing then.
		if(finalFile.length()==0){
			finalFile.delete();
		}
		if(tempFile.length()==0){
			tempFile.delete();
		}

		if(tempFile.exists()){//表示图片未下载完
			tempFile.delete();
			finalFile.delete();
			b=false;
		}else if(finalFile.exists()&&tempFile.exists()){
			finalFile.delete();
			tempFile.delete();
			b=false;
		}else if(finalFile.exists()){
			b=true;
		}else{
			b=false;
		}
		return b;
	}

	public String getDefaultImgName() {
		return defaultImgName;
	}

	public void setDefaultImgName(String defaultImgName) {
		this.defaultImgName = defaultImgName;
	}
}
