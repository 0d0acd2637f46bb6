/*
 * Small I/O helpers. String and int values live in the shared "PREFS_PRIVATE" preferences file;
 * readers fall back to "" or 0 and writers swallow errors. Other helpers fetch a bitmap over HTTP
 * as RGB_565, write a bitmap as PNG on a new background thread, and copy a file with an optional
 * overwrite.
 */
package com.jalvatro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IoTools {
	
	/**存入Private String值*/
	public static void saveStringInPreferences(String key,String value,Context context){
		try{
			SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
			prefsPrivateEditor.putString(key,value);
			// commit writes to disk synchronously on the calling thread.
			prefsPrivateEditor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**读取Private String值*/
	public static String getStringInPreferences(String key,Context context){
		// Returned as is when the key is absent or reading throws.
		String value = "";
		try{
			SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
			value = sharedPreferences.getString(key,"");
		}catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}
	/**存入Private Integer值*/
	public static void saveIntegerInPreferences(String key,int value,Context context){
		try{
			SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
			prefsPrivateEditor.putInt(key,value);
			prefsPrivateEditor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**读取Private Integer值*/
	public static int getIntegerInPreferences(String key,Context context){
		int value = 0;
		try{
			SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
			value = sharedPreferences.getInt(key,0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}
	
	/**下载网络图片*/
	public static Bitmap downLoadBitmap(String urlpath) {
		Bitmap resultBp = null;
		try {
			URL url = new URL(urlpath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setDoInput(true);
			NetTools.netStrictMode();
			conn.connect();
			try (InputStream inputStream = conn.getInputStream()) {
				BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
				bitmapOption.inSampleSize = 1;  
				// RGB_565 uses 2 bytes per pixel, so a 480x800 image needs 768000 bytes instead of
				// 1536000 as ARGB_8888.
				bitmapOption.inPreferredConfig = Bitmap.Config.RGB_565;  
				bitmapOption.inPurgeable = true;  
				bitmapOption.inInputShareable = true;
				// decodeStream returns null for data it cannot decode; any thrown exception also
				// leaves the result null.
				resultBp = BitmapFactory.decodeStream(inputStream, null, bitmapOption);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultBp;
	}

	/***
	 * 在后台线程中把图片保存到指定路径
	 * 
	 * @param bitmap
	 *            bitmap
	 * @param path
	 *            保存路径
	 * @return 保存路径
	 */
	public static String saveBitmap(final Bitmap bitmap, final String path) {
		// The thread is started and the path returned at once, so the file may not exist yet when
		// the caller gets the path.
		new Thread() {
			@Override
			public void run() {
				try {
					File photoFile = new File(path);
					// A path with no parent makes getParentFile null; the resulting exception is
					// caught and nothing is written.
					if (!photoFile.getParentFile().exists()) {
						LogTools.v(IoTools.class, "Parent mkdirs:"
								+ photoFile.getParentFile().getAbsolutePath());
						photoFile.getParentFile().mkdirs();
					}
					photoFile.createNewFile();
					try (BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(photoFile))) {
						// PNG is lossless, so the quality value 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return path;
	}
	/**拷贝一个文件*/
	public static void copyfile(File fromFile, File toFile, boolean rewrite) {

		// A missing, non-regular or unreadable source makes the copy return silently.
		if (!fromFile.exists()) {
			return;
		}
		if (!fromFile.isFile()) {
			return;
		}
		if (!fromFile.canRead()) {
			return;
		}
		if (!toFile.getParentFile().exists()) {
			toFile.getParentFile().mkdirs();
		}
		// An existing target is kept unless rewrite is true, in which case it is deleted before
		// copying.
		if (toFile.exists()) {
			if (!rewrite) {
				return;
			}
			toFile.delete();
		}

		try (FileInputStream fosfrom = new FileInputStream(fromFile);
				FileOutputStream fosto = new FileOutputStream(toFile)) {

			byte bt[] = new byte[1024];
			int c;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the c
			// bytes actually read.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); // 将内容写到新文件当中
			}

		} catch (Exception ex) {
			Log.e("readfile", ex.getMessage());
		}
	}

}
