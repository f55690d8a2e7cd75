/*
 * Reacts to a greeting picked in a history entry's spinner by assigning that greeting to the
 * entry's caller. A pick counts only once boldSelection is set on the adapter, which
 * SpinnerOpenClickListener does just before opening the spinner, so the spinner's initial
 * selection callback does nothing. When delete is false it opens SyncContactEditor to create or
 * edit the contact. When delete is true it shows a progress dialog and updates the contact on a
 * new thread with GreetingUpdateRunnable2, and GreetingUpdateDismissListener2 reports the outcome
 * when the dialog closes.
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

class ContactGreetingSpinnerListener implements AdapterView.OnItemSelectedListener {
    final BetterYouMailHistory history;
    final YouMailHistEntry entry;
    final boolean delete;
    final YouMailContact contact;
    final Account account;

    ContactGreetingSpinnerListener(BetterYouMailHistory activity, YouMailHistEntry entry, boolean delete,
                                          YouMailContact contact, Account account) {
        history = activity;
        this.entry = entry;
        this.delete = delete;
        this.contact = contact;
        this.account = account;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int index, long id) {
        if (((PlaceholderSpinnerAdapter) parent.getAdapter()).boldSelection) {
            if (entry.hasDialableNumber()) {
                // When checkContactSettings is false the selection is silently ignored.
                if (history.checkContactSettings()) {
                    // The id comes from the adapter's value for the index, the name from the
                    // displayed selected item; both are final so the worker and the dismiss
                    // listener capture them.
                    final String greetingId = ((PlaceholderSpinnerAdapter) parent.getAdapter()).getValue(index);
                    final String selectedName = (String) ((AdapterView)parent).getSelectedItem();
                    if (!delete) {
                        Intent i = new Intent(history, SyncContactEditor.class);
                        i.putExtra("bym_greeting_id", greetingId);
                        // With no contact id the editor inserts a new contact prefilled with the
                        // source number and, when it is a real one, the caller name; otherwise it
                        // opens the existing contact by lookup key.
                        if (TextUtils.isEmpty(entry.contactId)) {
                            i.setAction(Intent.ACTION_INSERT);
                            i.putExtra(ContactsContract.Intents.Insert.PHONE, entry.source);
                            if (entry.hasRealCallerName())
                                i.putExtra("bym_contact_name", entry.callerName);
                        } else {
                            i.putExtra("lookup_key", ContactsSyncUtils.getLookupKeyForContact(history, entry.contactId));
                            i.putExtra("bym_use_aggregate", true);
                        }
                        // A failed launch is only logged; the user gets no message.
                        try {
                            history.startActivity(i);
                        } catch (Exception ex) {
                            AppLogger.logException(BetterYouMailHistory.logTag, ex);
                        }
                    } else {
                        // Cleared before the worker starts; the worker stores updateContact's
                        // result here, and the dismiss listener reads it to choose between success
                        // and the error alert.
                        history.isLoading = false;
                        history.progressDialog = ProgressDialog.show(history, "",
                                "Updating Greeting. Please wait...", true, false);
                        history.progressDialog.setOnDismissListener(new GreetingUpdateDismissListener2(this, parent, greetingId));
                        (new Thread(new GreetingUpdateRunnable2(this, greetingId, selectedName))).start();
                    }
                }
            } else {
                // Entries without a dialable number can't get a contact greeting, so the user gets
                // a toast instead.
                Toast.makeText(history, "This entry doesn't have a valid phone#", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
