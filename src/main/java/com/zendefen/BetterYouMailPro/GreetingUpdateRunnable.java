/*
 * Saves the contact's new greeting on a worker thread and leaves success in isLoading for the
 * dismiss listener, which then refreshes the row or shows an error.
 */
package com.zendefen.BetterYouMailPro;

class GreetingUpdateRunnable implements Runnable {
	final GreetingSpinnerListener listener;
	final YouMailContact contact;
	
	GreetingUpdateRunnable(GreetingSpinnerListener listener, YouMailContact contact) {
		this.listener = listener;
		this.contact = contact;
	}
	
	@Override
	public void run() {
		// Try to write the contact to the database
		listener.contacts.isLoading = ContactsSyncUtils.updateContact(listener.contacts, listener.contacts.account, contact, false);
		
		listener.contacts.runDelayed(1000L);
	}
	
}
