/*
 * Runnable that, when run, asks its YouMailApiClient to update the given contact.
 */
package com.zendefen.BetterYouMailPro;

class ContactSyncTask implements Runnable {
	final YouMailApiClient owner;
	final YouMailContact contact;

	ContactSyncTask(YouMailApiClient ycomm, YouMailContact contact) {
		owner = ycomm;
		this.contact = contact;
	}

	public void run() {
		owner.updateContact(contact);
	}
}
