/*
 * Runnable that, when run, asks its client for sync status using the entry's imageUrl.
 */
package com.zendefen.BetterYouMailPro;

class EntryReadTask implements Runnable {
	final YouMailApiClient owner;
	final YouMailEntry entry;

	EntryReadTask(YouMailApiClient ycomm, YouMailEntry yme) {
		owner = ycomm;
		entry = yme;
	}

	public void run() {
		owner.getSyncStatus(entry.imageUrl, false);
	}
}
