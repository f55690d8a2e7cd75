package com.zendefen.BetterYouMailPro;

import android.view.View;

class ContactEditClickListener implements View.OnClickListener {

    final BetterYouMailContacts contacts;

    final YouMailContact contact;

    ContactEditClickListener(BetterYouMailContacts c, YouMailContact _c) {
        this.contacts = c;
        this.contact = _c;
    }

    @Override
    public void onClick(View view) {
        // Passes the whole contact to openCalendarEvent, not just an id.
        contacts.openCalendarEvent(contact);
    }
}
