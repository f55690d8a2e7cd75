/*
 * Downloads icons for recent message entries on a background thread, then stops the service.
 * onStartCommand clears App.stopIconDownload and starts the thread once per service instance.
 * Setting that flag to true elsewhere makes the loop stop before its next entry.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class ServiceIconDownload extends Service {

	private Thread iconThread;

	final private Runnable iconRunnable = new Runnable() {
		@Override
		public void run() {
			AppLogger.logMessage("BetterYouMailIconService", "-*-*-*-*-*-* Starting Icon Thread");
			HashMap<String, YouMailEntry> map = App.messageStore.getRecentEntries(App.settings.maxMsg, App.settings.maxDays);
			if (map != null && !map.isEmpty()) {
				for (Map.Entry<String, YouMailEntry> entry : map.entrySet()) {
					if (App.stopIconDownload)
						break;
					YouMailEntry ym = entry.getValue();
					if (ym != null) {
						// Waits 400 ms only after calls where downloadIcon returns nonzero,
						// spacing out those calls.
						if (App.messageQueue.downloadIcon(ym.imageUrl, false) != 0)
							try { Thread.sleep(400); } catch (InterruptedException e) {}
					}
				}
			}
			AppLogger.logMessage("BetterYouMailIconService", "-*-*-*-*-*-* Stopping Icon Thread");
			ServiceIconDownload.this.stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		AppLogger.logMessage("BetterYouMailIconService", "----- Icon Service onStartCommand");
		App.stopIconDownload = false;
		// iconThread is never set back to null, so later start commands on this instance start no
		// second thread.
		if (iconThread == null) {
			iconThread = new Thread(iconRunnable);
			iconThread.start();
		}
		// START_NOT_STICKY keeps the system from recreating the service after it is killed.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		AppLogger.logMessage("BetterYouMailIconService", "----- Icon Service onDestroy");
	}
}
