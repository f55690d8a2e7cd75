package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a pick in a contact's greeting spinner. Contacts with a sync id are updated in the
 * background; others open the editor with the chosen greeting id.
 */
class GreetingSpinnerListener implements AdapterView.OnItemSelectedListener {
	final BetterYouMailContacts contacts;
	final YouMailContact contact;
	final int position;
	final MessageViewHolder holder;
	
	GreetingSpinnerListener(BetterYouMailContacts contacts, YouMailContact contact, int position, MessageViewHolder holder) {
		this.contacts = contacts;
		this.contact = contact;
		this.position = position;
		this.holder = holder;
	}
	
	@Override
	public void onItemSelected(AdapterView spinner, View itemView, int position, long id) {
		// only react when the user opened the spinner
		if (!contacts.spinnersLoading)
			return;
		
		// Get the greeting ID and name from this selection
		String greetingID = (String) itemView.getTag();
		// The greeting id comes from the item view's tag and must be a String; the display name
		// comes from the selected item. A null tag fails on the equals check below.
		String greetingName = (String) spinner.getSelectedItem();
		
		// if the contact already has an ID and is tied to this greeting, don't do anything		
		if (contact.hasId() && (greetingID.equals(contact.greetingId) ||
				(contact.greetingId.equals("0") && App.mediaHelper.isDefault(greetingID)))) {
			contacts.spinnersLoading = false;
			return;
		}
		
		// if there's already a sync ID, try silently updating the contact
		if (contact.hasId()) {
			// get the stored instance of this contact, then update the ID tag
			YouMailContact tagged = ContactsSyncUtils.getContactByRawId(contacts, contact.rawId);
			// Reached only when the pick differs. A contact whose greetingId is "0" already counts
			// as being on the default greeting, so picking a default greeting changes nothing.
			tagged.greetingId = greetingID;
			tagged.greetingName = greetingName;
			
			// set up thread and dialog to handle update
			contacts.isLoading = false;
			// isLoading is cleared before the worker starts. The worker sets it to the write
			// result, and the dismiss listener reads it as success.
			contacts.progressDialog = ProgressDialog.show(contacts, "", "Updating greeting. Please wait...", true, false);
			contacts.progressDialog.setOnDismissListener(new GreetingUpdateDismissListener(this, tagged));
			new Thread(new GreetingUpdateRunnable(this, tagged)).start();
		
		// otherwise, launch the contact editor to new instance
		} else {
			// create and launch a contact editor for the contact
			Intent intent = new Intent(contacts, SyncContactEditor.class);
			// A contact with no sync id gets the greeting through this extra instead of a direct
			// update.
			intent.putExtra("bym_greeting_id", greetingID);
			intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.aggregateId));
			contacts.clearContactSelection(true);
			try {
				contacts.startActivity(intent);
			} catch (Exception e) {
				AppLogger.logException(BetterYouMailContacts.logTag, e);
			}
		}
		
		// clear the user selection flag
		contacts.spinnersLoading = false;
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) { /* Unused */ }
	
}
