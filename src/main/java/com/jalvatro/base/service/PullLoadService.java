/*
 * Started service that reads a TjAtom from each start intent's "single_ad" extra and hands it to a
 * single DownloadThread. The thread is created and started on the first such intent and reused
 * after that. Binding is not supported, since onBind returns null.
 */
package com.jalvatro.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvatro.base.model.TjAtom;

public class PullLoadService extends Service {
	private DownloadThread downloadThread;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try{
			// Exceptions are caught here so one bad start command does not crash the service.
			downloadEngine(intent);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	public void downloadEngine(Intent intent){
		if(intent!=null){
			// Intents without this extra are ignored.
			TjAtom atom = (TjAtom)intent.getSerializableExtra("single_ad");
			if(atom!=null){
				if(downloadThread==null){
					downloadThread = new DownloadThread(this);
					downloadThread.start();					
				}
				downloadThread.addTask(atom);
			}	
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
