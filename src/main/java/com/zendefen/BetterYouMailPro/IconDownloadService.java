/*
 * Runs IconDownloadTask on one background thread. Each start command first sets
 * App.stopIconDownload to false.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IconDownloadService extends Service
{
	private final Runnable task;
	private Thread thread;
	
	public IconDownloadService()
	{
		task = new IconDownloadTask(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		AppLogger.logMessage("BetterYouMailIconService", "----- Icon Service onStartCommand");
		
		App.stopIconDownload = false;
	    // As with the photo service, the thread is started once per service instance, so later
	    // start commands only reset the flag.
	    if (thread == null) {
	    	thread = new Thread(task);
	    	thread.start();
	    }
	    
	    return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		AppLogger.logMessage("BetterYouMailIconService", "----- Icon Service onDestroy");
	}
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

}
