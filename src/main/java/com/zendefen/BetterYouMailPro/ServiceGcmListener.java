/*
 * Debounces push messages into checks: onMessageReceived reads the numeric "type" field, stamps
 * the voicemail or call-log timestamps, and starts a worker thread for each burst that is pending.
 * Each worker polls once a second until its burst has gone quiet or hit its cap. It then resets
 * its start time to zero and triggers one check: a broadcast to ReceiverMain for voicemail, or a
 * direct call-log check. The timestamp fields are written on the receiving thread and read on the
 * worker threads.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

public class ServiceGcmListener extends GcmListenerService {

	private Thread vmCheckThread;
	private long vmCheckStartTime = 0;
	private long vmCheckTime = 0;
	private Thread logCheckThread;
	private long logCheckStartTime = 0;
	private long logCheckTime = 0;

	// waits until no new voicemail push arrived for 3 seconds (at most 30 seconds), then checks once
	private final Runnable vmCheckRunnable = new Runnable() {
		@Override
		public void run() {
			// Example: pushes at t=0 and t=2000 end the loop near t=5000, once 3 s pass with no
			// push; pushes every second keep it going until the burst is 30 s old.
			while (System.currentTimeMillis() - vmCheckTime < 3000 && (System.currentTimeMillis() - vmCheckStartTime < 30000)) { 
				AppLogger.logMessage("BetterYouMailGcmService", "----- vmCheck timeout");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			// Zero marks that no burst is pending, so the next push opens a new burst and can
			// start a new worker.
			vmCheckStartTime = 0;
			AppLogger.logMessage("BetterYouMailGcmService", "----- Checking New Messages");
			Intent intent = new Intent(ServiceGcmListener.this, ReceiverMain.class);
			intent.setAction("com.zendefen.BetteryouMail.CHECK_NEW_MSG_ONCE");
			try {
				ServiceGcmListener.this.sendBroadcast(intent);
			} catch (Exception e1) {
				AppLogger.logException("BetterYouMailGcmService", e1);
			}
		}
	};

	// waits until no new call log push arrived for 3 seconds (at most 30 seconds), then checks once
	private final Runnable logCheckRunnable = new Runnable() {
		@Override
		public void run() {
			while (System.currentTimeMillis() - logCheckTime < 3000 && (System.currentTimeMillis() - logCheckStartTime < 30000)) { 
				AppLogger.logMessage("BetterYouMailGcmService", "----- logCheck timeout");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			logCheckStartTime = 0;
			AppLogger.logMessage("BetterYouMailGcmService", "----- Checking call log");
			App.messageQueue.checkCallLog();
		}
	};

	@Override
	public void onMessageReceived(String from, Bundle data) {
		AppLogger.logMessage("BetterYouMailGcmService", "Received GCM Message: " + data.toString());
		if (data.containsKey("type")) {
			final String type = data.getString("type");
			if (!TextUtils.isEmpty(type)) {
				// A non-numeric type leaves typeVal at 0, as does case 0, and any unlisted value
				// also changes no timestamp.
				int typeVal = 0;
				try {
					typeVal = Integer.parseInt(type);
				} catch (Exception e) {
					AppLogger.logException("BetterYouMailGcmService", e);
				}
				switch (typeVal) {
				case 0:
					break;
				case 1:
				case 4:
				case 8:
				case 64:
					vmCheckTime = System.currentTimeMillis();
					// Only the first push of a burst sets the start time, so the 30 s cap counts
					// from the start of the burst.
					if (vmCheckStartTime == 0)
						vmCheckStartTime = vmCheckTime;
					break;
				case 2:
				case 128:
					logCheckTime = System.currentTimeMillis();
					if (logCheckStartTime == 0)
						logCheckStartTime = logCheckTime;
					break;
				}
				AppLogger.logMessage("BetterYouMailGcmService", "GCM type=" + typeVal + ", vmCheckTime=" + vmCheckTime + ", logCheckTime=" + logCheckTime);
				// A worker is created only while a burst is pending and no worker of this instance is running.
				if (vmCheckStartTime > 0 && (vmCheckThread == null || !vmCheckThread.isAlive())) {
					vmCheckThread = new Thread(vmCheckRunnable);
					vmCheckThread.start();
				}
				if (logCheckStartTime > 0 && (logCheckThread == null || !logCheckThread.isAlive())) {
					logCheckThread = new Thread(logCheckRunnable);
					logCheckThread.start();
				}
			}
		}
	}
}
