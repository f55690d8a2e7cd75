/*
 * Reacts to a greeting chosen in a spinner for one entry's caller. Nothing happens unless the
 * adapter's boldSelection flag is set, the entry has a dialable number and checkContactSettings
 * passes. If updating is false, it opens SyncContactEditor with the greeting preselected. If
 * updating is true, it saves the greeting on a worker thread behind a progress dialog.
 * GreetingUpdateTask stores the save result in isLoading, and GreetingDismissListener reads it
 * when the dialog is dismissed.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class GreetingSelectListener implements AdapterView.OnItemSelectedListener {
	final BetterYouMail mail;
	final YouMailEntry entry;
	final boolean updating;
	final YouMailContact contact;
	final Account account;
	
	GreetingSelectListener(BetterYouMail parent, YouMailEntry message, boolean rpc, YouMailContact selection, Account os) {
		mail=parent;
		entry=message;
		updating=rpc;
		contact=selection;
		account=os;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View listener, int position, long id) {
		if(((PlaceholderSpinnerAdapter)parent.getAdapter()).boldSelection) {
			if(entry.hasDialableNumber()) {
				if(mail.checkContactSettings()) {
					String greetingId=((PlaceholderSpinnerAdapter)parent.getAdapter()).getValue(position);
					String greetingName=(String)parent.getSelectedItem();
					
					if(!updating) {
						// Launch the contact editor with the greeting already selected
						Intent create=new Intent(mail,SyncContactEditor.class);
						create.putExtra("bym_greeting_id", greetingId);
						
						// With no contact id the editor inserts a new contact with the entry's
						// number and any displayable caller name. Otherwise it opens the existing
						// contact by lookup key.
						if(TextUtils.isEmpty(entry.contactId)) {
							create.setAction(Intent.ACTION_INSERT);
							create.putExtra("phone", entry.source);
							if(entry.hasDisplayableCallerName()) {
								create.putExtra("bym_contact_name", entry.callerName);
							}
						} else {
							create.putExtra("lookup_key", ContactsSyncUtils.getLookupKeyForContact(mail,entry.contactId));
							create.putExtra("bym_use_aggregate", true);
						}
						
						try {
							mail.startActivity(create);
						} catch (Exception e) {
							AppLogger.logException(BetterYouMail.TAG,e);
						}
					} else {
				    	// Cleared before the worker starts, so a true left by an earlier save is
				    	// not read as success for this one.
				    	mail.isLoading=false;
				    	mail.progressDialog=ProgressDialog.show(mail, "", "Updating Greeting. Please wait...", true, false);
				    	mail.progressDialog.setOnDismissListener(new GreetingDismissListener(this,parent,greetingId));
				    	new Thread(new GreetingUpdateTask(this,greetingId,greetingName)).start();
					}
				}
			} else {
				Toast.makeText(mail, "This entry doesn't have a valid phone#", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
		// ignore
	}
}
