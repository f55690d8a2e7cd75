/*
 * Runnable that, when run, asks its client for sync status using the history entry's imageUrl.
 */
package com.zendefen.BetterYouMailPro;

class HistoryEntryTask implements Runnable {
	final YouMailApiClient owner;
	final YouMailHistEntry histEntry;

	HistoryEntryTask(YouMailApiClient ycomm, YouMailHistEntry yhe) {
		owner = ycomm;
		histEntry = yhe;
	}

	public void run() {
		owner.getSyncStatus(histEntry.imageUrl, false);
	}
}
