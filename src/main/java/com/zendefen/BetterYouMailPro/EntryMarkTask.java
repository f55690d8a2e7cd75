/*
 * Runnable that, when run, asks its client for sync status using the entry's imageUrl.
 */
package com.zendefen.BetterYouMailPro;

class EntryMarkTask implements Runnable {
	final YouMailApiClient owner;
	final YouMailEntry entry;

	EntryMarkTask(YouMailApiClient ycomm, YouMailEntry yme) {
		owner = ycomm;
		entry = yme;
	}

	public void run() {
		owner.getSyncStatus(entry.imageUrl, false);
	}
}
