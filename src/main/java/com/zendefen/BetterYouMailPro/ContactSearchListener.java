package com.zendefen.BetterYouMailPro;

/**
 * Delete callback: the accepted contact id goes to deleteContact.
 */
class ContactSearchListener implements StringCallback {

    final ContactListLoader loader;

    ContactSearchListener(ContactListLoader _l) {
        this.loader = _l;
    }

    @Override
    public void accept(String contactId) {
        loader.contacts.deleteContact(contactId);
    }
}
