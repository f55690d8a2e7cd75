package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a pick in a contact's action spinner. The picked index becomes the action id. Contacts
 * with a sync id are updated in the background; others open the editor.
 */
class ActionSpinnerListener implements AdapterView.OnItemSelectedListener {
	final BetterYouMailContacts contacts;
	final YouMailContact contact;
	final int position;
	final MessageViewHolder holder;
	
	ActionSpinnerListener(BetterYouMailContacts contacts, YouMailContact contact, int position, MessageViewHolder holder) {
		this.contacts = contacts;
		this.contact = contact;
		this.position = position;
		this.holder = holder;
	}
	
	@Override
	public void onItemSelected(AdapterView adapter, View parent, int position, long id) {
		// only react when the user opened the spinner
		if (!contacts.contactsLoading)
			return;
		
		// The spinner index is kept as decimal text, so index 2 becomes "2" and is compared with
		// actionType. This parameter shadows the row-position field.
		String actionID = position + ""; // move the ID tag to a String
		
		// if the contact is already tied to this action, don't do anything		
		if (contact.hasId() && actionID.equals(contact.actionType)) {
			contacts.contactsLoading = false;
			return;
		}
		
		// if there's already a sync ID, try silently updating the contact
		if (contact.hasId()) {
			// get the stored instance of this contact, then update the ID tag
			YouMailContact tagged = ContactsSyncUtils.getContactByRawId(contacts, contact.rawId);
			// Changes go onto the stored copy. The listed contact stays unchanged unless the
			// dismiss listener sees success.
			tagged.actionType = actionID;
			
			// set up thread and dialog to handle update
			contacts.isLoading = false;
			// isLoading is cleared before the worker starts. The worker sets it to the write
			// result, and the dismiss listener reads it as success.
			contacts.progressDialog = ProgressDialog.show(contacts, "", "Updating Contact. Please wait...", true, false);
			contacts.progressDialog.setOnDismissListener(new ActionUpdateDismissListener(this, tagged));
			new Thread(new ActionUpdateRunnable(this, tagged)).start();
		
		// otherwise, launch the contact editor to new instance
		} else {
			// create and launch a contact editor for the contact
			Intent intent = new Intent(contacts, SyncContactEditor.class);
			intent.putExtra("bym_action_type", actionID);
			intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.aggregateId));
			// The row selection is cleared before the editor opens. A failed launch is only
			// logged.
			contacts.clearContactSelection(true);
			try {
				contacts.startActivity(intent);
			} catch (Exception e) {
				AppLogger.logException(BetterYouMailContacts.logTag, e);
			}
		}
		
		// clear the user selection flag
		contacts.contactsLoading = false;
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) { /* Unused */ }
}
