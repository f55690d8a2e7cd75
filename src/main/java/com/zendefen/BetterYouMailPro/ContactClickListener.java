/*
 * Click handler that deletes one contact from the contacts screen, using the aggregate ID captured
 * when the listener was built.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ContactClickListener implements View.OnClickListener {
	final BetterYouMailContacts contacts;
	final YouMailContact contact;
	
	ContactClickListener(BetterYouMailContacts contacts, YouMailContact contact) {
		this.contacts = contacts;
		this.contact = contact;
	}
	
	@Override
	public void onClick(View view) { contacts.deleteContact(contact.aggregateId); }
	
}
