/*
 * Rebuilds the contacts screen's views by calling setUpViews when run.
 */
package com.zendefen.BetterYouMailPro;

class ContactsReloadRunnable implements Runnable {
	final BetterYouMailContacts contacts;
	
	ContactsReloadRunnable(BetterYouMailContacts contacts) { this.contacts = contacts; }
	
	@Override
	public void run() { contacts.setUpViews(); }
}
