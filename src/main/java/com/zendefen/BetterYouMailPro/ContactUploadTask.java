package com.zendefen.BetterYouMailPro;

class ContactUploadTask implements Runnable {

    final BetterYouMailContacts contacts;

    final YouMailContact contact;

    ContactUploadTask(BetterYouMailContacts context, YouMailContact _c) {
        this.contacts = context;
        this.contact = _c;
    }

    /**
     * Looks the contact up again by aggregate id and account, and uploads that result rather than
     * the passed object.
     */
    @Override public void run() {
        YouMailContact contactToUpload = ContactsSyncUtils.getContactByContactId(contacts, contact.aggregateId, contacts.account);
        contact.uploadResult = contactToUpload.uploadResult = App.messageQueue.upload(contactToUpload);

        // A null upload result means success. Any non-null result counts as an error.
        contacts.isLoading = (contactToUpload.uploadResult == null);
        if(contacts.isLoading) {
            // The "forceSync" marker is written only if it is absent or empty, then a sync is
            // requested.
            if(!DataSizeFormatter.existsAndNonEmpty(contacts, "forceSync", false)) {
                DataSizeFormatter.saveObject(contacts, "forceSync", "", false);
            }

            if(App.contactSyncer == null) {
                App.contactSyncer = new ContactSyncer(contacts);
            }
            App.contactSyncer.requestSync(App.settings.userId, true);
        }

        // Runs whether or not the upload succeeded.
        contacts.runDelayed(1000L);
    }
}
