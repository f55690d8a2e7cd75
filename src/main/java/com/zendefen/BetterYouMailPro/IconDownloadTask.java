/*
 * Runs on a thread for IconDownloadService, downloading the image of each recent message entry and
 * then stopping the service. Entries come from App.messageStore, capped by the message-count and
 * day settings. App.stopIconDownload is checked before each entry, and each download that returns
 * non-zero is followed by a 400 ms pause.
 */
package com.zendefen.BetterYouMailPro;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class IconDownloadTask implements Runnable {
	final IconDownloadService service;
	
	IconDownloadTask(IconDownloadService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		AppLogger.logMessage("BetterYouMailIconService", "-*-*-*-*-*-* Starting Icon Thread");
	
		HashMap<String, YouMailEntry> allYmEntries = App.messageStore.getRecentEntries(App.settings.maxMsg, App.settings.maxDays);
		
		if(allYmEntries != null && !allYmEntries.isEmpty()) {
			Set<String> alertIdSet = allYmEntries.keySet();
			Iterator<String> iter = alertIdSet.iterator();
			
			while(iter.hasNext()) {
				if(App.stopIconDownload) {
					// Stop downloading the icons
					break;
				}
				
				String alertId = iter.next();
				YouMailEntry xMsg = allYmEntries.get(alertId);
				
				if(xMsg != null && App.messageQueue.downloadImage(xMsg.imageUrl, false) != 0) {
					// Sleep between icon downloads
					try {
						Thread.sleep(400);
					}
					catch(InterruptedException e) {}
				}
			}						
		}
		
		AppLogger.logMessage("BetterYouMailIconService", "-*-*-*-*-*-* Stopping Icon Thread");
		
		// Reached after a full pass and after an early stop alike.
		service.stopSelf();
	}
}
