package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

/**
 * Runs when the greeting progress dialog closes. isLoading holds the write result. On failure the
 * row is rebound from the original contact, so the spinner returns to its old greeting.
 */
class GreetingUpdateDismissListener implements DialogInterface.OnDismissListener {
	final GreetingSpinnerListener listener;
	final YouMailContact contact;
	
	GreetingUpdateDismissListener(GreetingSpinnerListener listener, YouMailContact contact) {
		this.listener = listener;
		this.contact = contact;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// if the update succeeded
		if (listener.contacts.isLoading) {
			// update the contact
			listener.contacts.contactMap.put(contact.aggregateId, contact);
			((ContactAdapter) listener.contacts.recyclerView.getAdapter()).updateContact(contact);
			
		// if the update wasn't possible, alert the user
		} else {
			// set up the alert body
			String body = "There was an error updating the greeting. Please try again later";
			
			// show the error message to the user
			listener.contacts.bindContactView(listener.position, listener.holder, listener.contact);
			// The row has already been reverted at this point, so the alert shows over the old
			// selection.
			AlertDialogHelper.showAlert(listener.contacts, "Error", body);
		}
	}
	
}
