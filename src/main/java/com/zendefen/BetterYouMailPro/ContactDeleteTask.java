package com.zendefen.BetterYouMailPro;

class ContactDeleteTask implements Runnable {

    final BetterYouMailContacts contacts;

    final YouMailContact contact;

    final String contactId;

    ContactDeleteTask(BetterYouMailContacts context, YouMailContact _c, String cId) {
        this.contacts = context;
        this.contact = _c;
        this.contactId = cId;
    }

    @Override public void run() {
        // The map entry and the adapter row are removed only after deleteContact reports success.
        // On failure both stay untouched and an error is shown.
        if (ContactsSyncUtils.deleteContact(contacts, contact.rawId, contacts.account, false, false)) {
            contacts.contactMap.remove(contactId);
            ((ContactAdapter)contacts.recyclerView.getAdapter()).removeContact(contactId);
        } else {
            AlertDialogHelper.showAlertDialog(contacts, "Error", "There was an error deleting this contact. Please try again later", false);
        }
    }
}
