/*
 * Handles a choice from an entry's action spinner, either by opening SyncContactEditor or by
 * updating an existing contact on a background thread. It acts only when the adapter's
 * boldSelection flag is set, which SpinnerClickListener does just before opening the spinner;
 * while the flag is unset, selections are ignored. The chosen label becomes an action type string,
 * and isUpdate picks the path. One path launches the editor. The other shows a progress dialog and
 * runs ContactUpdateTask, whose result UpdateDialogDismissListener reads through
 * history.isLoading.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/*
 * Listeners
 */
class ActionSpinnerItemListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				if(((PlaceholderSpinnerAdapter)parent.getAdapter()).boldSelection)
					{
						// Entry needs a valid number
						if(!this.entry.hasDialableNumber())
							{
								Toast.makeText(this.history, "This entry doesn't have a valid phone#", Toast.LENGTH_LONG).show();
								return;
							}
							
						String actionType;
						// Only the "Ditch Caller" label yields "1"; every other label yields "0".
						// The string travels as the bym_action_type extra or is stored on the
						// contact by ContactUpdateTask.
						if(((String)parent.getSelectedItem()).equals("Ditch Caller"))
								actionType = "1";
						else
								actionType = "0";

						// If checkContactSettings returns false, this method does nothing further.
						if(this.history.checkContactSettings())
							{
								if(!this.isUpdate)
									{
										Intent intent = new Intent(this.history, SyncContactEditor.class);
										intent.putExtra("bym_action_type", actionType);

										// With no contactId, the editor inserts a new contact
										// prefilled with the entry's source, plus the caller name
										// only when hasRealCallerName accepts it; otherwise the
										// editor gets the existing contact's lookup key.
										if(TextUtils.isEmpty(this.entry.contactId))
											{
												intent.setAction(Intent.ACTION_INSERT);
												intent.putExtra(ContactsContract.Intents.Insert.PHONE, this.entry.source);

												if(this.entry.hasRealCallerName())
														intent.putExtra("bym_contact_name", this.entry.callerName);
											}
										else
											{
												intent.putExtra("lookup_key", ContactsSyncUtils.getLookupKeyForContact(this.history, this.entry.contactId));
												intent.putExtra("bym_use_aggregate", true);
											}

										// A failed launch is logged and swallowed, so the
										// selection then has no visible effect.
										try
											{
												this.history.startActivity(intent);
											}
										catch(Exception e)
											{
												AppLogger.logException(BetterYouMailHistory.logTag, e);
											}
									}
								else
									{
										// Reset before the worker starts because the dismiss
										// listener treats false as failure; a true left over from
										// an earlier update would otherwise hide an error.
										this.history.isLoading = false;
										// The dialog is indeterminate and not cancelable, so the
										// user cannot back out while the update runs.
										this.history.progressDialog = ProgressDialog.show(this.history, "", "Updating Contact. Please wait...", true, false);
										this.history.progressDialog.setOnDismissListener(new UpdateDialogDismissListener(this));
										(new Thread(new ContactUpdateTask(this, actionType))).start();
									}
							}
							
					} /* boldSelection */
			}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
			{
			}

		ActionSpinnerItemListener(BetterYouMailHistory hist, YouMailHistEntry entry, boolean isUpdate, YouMailContact contact,
				Account account)
			{
				this.history = hist;
				this.entry = entry;
				this.isUpdate = isUpdate;
				this.contact = contact;
				this.account = account;
			}

		final BetterYouMailHistory history;
		final YouMailHistEntry entry;
		final boolean isUpdate;
		final YouMailContact contact;
		final Account account;
	}
