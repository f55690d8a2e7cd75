package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

class NewContactClickListener implements View.OnClickListener {

    final BetterYouMailContacts contacts;

    NewContactClickListener(BetterYouMailContacts c) {
        this.contacts = c;
    }

    @Override
    public void onClick(View v) {
        // An explicit intent to SyncContactEditor carrying the contacts insert action.
        Intent intent = new Intent(contacts, SyncContactEditor.class);
        intent.setAction(ContactsContract.Intents.Insert.ACTION);
        // A failed launch is only logged; the user gets no message.
        try {
            contacts.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logException(BetterYouMailContacts.logTag, e);
        }
    }
}
