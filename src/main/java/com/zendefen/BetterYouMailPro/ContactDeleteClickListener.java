package com.zendefen.BetterYouMailPro;

import android.view.View;

class ContactDeleteClickListener implements View.OnClickListener {

    final BetterYouMailContacts contacts;

    final YouMailContact contact;

    ContactDeleteClickListener(BetterYouMailContacts c, YouMailContact _c) {
        this.contacts = c;
        this.contact = _c;
    }

    /**
     * Passes the contact's aggregate id to openContact.
     */
    @Override
    public void onClick(View view) {
        contacts.openContact(contact.aggregateId);
    }
}
