/*
 * Runs a single background photo-loading thread when started with the FETCH_PHOTO action. It
 * coordinates with that work through a stop marker in App.listCache: the marker is cleared on each
 * FETCH_PHOTO start and set on destroy when the list still holds entries.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ContactPhotoService extends Service {
	private final Runnable fetchTask;
	private Thread photoThread;
	
	public ContactPhotoService()
	{
		fetchTask = new PhotoLoaderTask(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		AppLogger.logMessage("BetterYouMailPhotoService", "========== Photo Service onStartCommand");
	    if (intent != null &&
	    		"com.zendefen.BetterYouMailPro.FETCH_PHOTO".equals(intent.getAction()))
	    {
	    	if (photoThread == null) {
	    		// The thread is created only once per service instance and the field is never
	    		// cleared, so later FETCH_PHOTO starts do not launch another thread even after the
	    		// first one has ended.
	    		photoThread = new Thread(fetchTask);
	    		photoThread.start();
	    	}
	        if (App.listCache.hasStopMarker()) {
	        	App.listCache.removeStopMarker();
	        }
	    }
	    return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		AppLogger.logMessage("BetterYouMailPhotoService", "========== Photo Service onDestroy");
		if (App.listCache != null) {
			if (App.listCache.size() > 0) {
				App.listCache.addStopMarker();
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

}
