/*
 * Handles a pick in the contact action spinner for one message entry. If the entry has a dialable
 * number and checkContactSettings passes, a new or existing contact is opened in
 * SyncContactEditor, or a linked contact is updated on a worker thread behind a progress dialog.
 * Either way, the chosen label sets the ditch flag. ContactUpdateRunnable and
 * ContactUpdateDismissListener read this listener's fields to finish the update.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ContactActionSelectedListener implements AdapterView.OnItemSelectedListener {
	final BetterYouMail mail;
	final YouMailEntry entry;
	final boolean updating;
	final YouMailContact contact;
	final Account account;
	
	ContactActionSelectedListener(BetterYouMail bym, YouMailEntry entry, boolean updating, YouMailContact contact, Account acct) {
		mail = bym;
		this.entry = entry;
		this.updating = updating;
		this.contact = contact;
		account = acct;
	}
	
	@Override
	public void onItemSelected(AdapterView parentView, View selectedItemView, int position, long id) {
		// Only picks made after an opener set boldSelection are acted on; selections the spinner
		// reports by itself are ignored.
		if (((PlaceholderSpinnerAdapter) parentView.getAdapter()).boldSelection) {
			if (entry.hasDialableNumber()) {
				String ditchFlag = ((String) parentView.getSelectedItem()).equals("Ditch Caller") ? "1" : "0";
				
				if (mail.checkContactSettings()) {
					if (!updating) {
						Intent i = new Intent(mail, SyncContactEditor.class);
						i.putExtra("bym_action_type", ditchFlag);
						
						// With no linked contact, the editor inserts a new one prefilled from the
						// entry; otherwise it edits the existing contact found by lookup key.
						if (TextUtils.isEmpty(entry.contactId)) {
							i.setAction(Intent.ACTION_INSERT);
							i.putExtra("phone", entry.source);
							
							if (entry.hasDisplayableCallerName()) {
								i.putExtra("bym_contact_name", entry.callerName);
							}
						} else {
							i.putExtra("lookup_key", ContactsSyncUtils.getLookupKeyForContact(mail, entry.contactId));
							i.putExtra("bym_use_aggregate", true);
						}
						
						try {
							mail.startActivity(i);
						} catch (Exception e) {
							AppLogger.logException(BetterYouMail.TAG, e);
						}
					} else {
						// isLoading is reset here, then overwritten by the worker with the update
						// result, which the dismiss listener reads. The dialog is indeterminate
						// and can't be cancelled.
						mail.isLoading = false;
						mail.progressDialog = ProgressDialog.show(mail, "", "Updating Contact. Please wait...", true, false);
						mail.progressDialog.setOnDismissListener(new ContactUpdateDismissListener(this));
						
						// launch a thread to update the contact in the background
						Thread thr = new Thread(new ContactUpdateRunnable(this, ditchFlag));
						thr.start();
					}
				}
			} else {
				Toast.makeText(mail, "This entry doesn't have a valid phone#", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parentView) {}
}
