/*
 * Smooth-scrolls the contacts list to a stored position, packaged as a Runnable so it can be
 * posted later.
 */
package com.zendefen.BetterYouMailPro;

class SelectPositionRunnable implements Runnable {
	final BetterYouMailContacts contacts;
	final int position;
	
	SelectPositionRunnable(BetterYouMailContacts contacts, int position) {
		this.contacts = contacts;
		this.position = position;
	}
	
	@Override
	public void run() {
		contacts.recyclerView.smoothScrollToPosition(position);
	}
}
