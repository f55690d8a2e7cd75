package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

/**
 * Runs when the update progress dialog closes. isLoading then holds the write result. On failure
 * the row is rebound from the original contact, so the spinner shows its previous action.
 */
class ActionUpdateDismissListener implements DialogInterface.OnDismissListener {
	final ActionSpinnerListener listener;
	final YouMailContact contact;
	
	ActionUpdateDismissListener(ActionSpinnerListener listener, YouMailContact contact) {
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
			String body = "There was an error updating this contact. Please try again later";
			
			// show the error message to the user
			listener.contacts.bindContactView(listener.position, listener.holder, listener.contact);
			// The row has already been reverted at this point, so the alert shows over the old
			// selection.
			AlertDialogHelper.showAlert(listener.contacts, "Error", body);
		}
	}
	
}
