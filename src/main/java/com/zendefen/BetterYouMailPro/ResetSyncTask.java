package com.zendefen.BetterYouMailPro;

class ResetSyncTask implements Runnable {

    final BetterYouMailContacts contacts;

    ResetSyncTask(BetterYouMailContacts c) {
        this.contacts = c;
    }

    @Override public void run() {
        // The "resetSync" marker is written only if absent or empty. Precondition:
        // App.contactSyncer already exists; it is not created here.
        if (!DataSizeFormatter.existsAndNonEmpty(contacts, "resetSync", false)) {
            DataSizeFormatter.saveObject(contacts, "resetSync", "", false);
        }
        App.contactSyncer.requestSync(App.settings.userId, true);
        contacts.startSync();
    }
}
