/*
 * Runnable that, when run, asks its client to delete the contact named by the stored string.
 */
package com.zendefen.BetterYouMailPro;

class StringSyncTask implements Runnable {
	final YouMailApiClient owner;
	final String contactName;

	StringSyncTask(YouMailApiClient ycomm, String contactName) {
		owner = ycomm;
		this.contactName = contactName;
	}

	public void run() {
		owner.deleteContact(contactName);
	}
}
