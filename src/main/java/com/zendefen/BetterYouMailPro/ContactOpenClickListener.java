package com.zendefen.BetterYouMailPro;

import android.view.View;

class ContactOpenClickListener implements View.OnClickListener {

    final BetterYouMailContacts contacts;

    final YouMailContact contact;

    ContactOpenClickListener(BetterYouMailContacts context, YouMailContact _c) {
        this.contacts = context;
        this.contact = _c;
    }

    @Override
    public void onClick(View view) {
        // A click sends this contact to uploadContact.
        contacts.uploadContact(contact);
    }
}
