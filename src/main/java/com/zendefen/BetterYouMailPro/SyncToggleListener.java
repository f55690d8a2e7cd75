package com.zendefen.BetterYouMailPro;

import android.os.AsyncTask;
import android.view.View;

class SyncToggleListener implements View.OnClickListener {

    final BetterYouMailContacts contacts;

    SyncToggleListener(BetterYouMailContacts c) {
        this.contacts = c;
    }

    @Override
    public void onClick(View view) {
        // Works as a toggle. A click while uploading all stops it; otherwise it resets the state
        // and starts.
        if (contacts.isUploadingAll()) {
            contacts.setUploadingAll(false);
            contacts.updateUploadStatus();
        } else {
            contacts.resetUploadState();
            contacts.setUploadingAll(true);
            contacts.updateUploadStatus();

            // The first click only creates the task. A later click finds it PENDING and starts it.
            // A RUNNING task is left alone. Any other state gets a fresh instance, because an
            // AsyncTask runs only once.
            if (contacts.uploadTask == null) {
                contacts.uploadTask = new SyncProgressTask(contacts);
            } else {
                if (contacts.uploadTask.getStatus() == AsyncTask.Status.PENDING) {
                    contacts.uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                } else if (contacts.uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    contacts.uploadTask.cancel(true);
                    contacts.uploadTask = new SyncProgressTask(contacts);
                    contacts.uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                }
            }

            if(App.contactSyncer == null) {
                App.contactSyncer = new ContactSyncer(contacts);
            }
            App.contactSyncer.requestSync(App.settings.userId, true);
        }
    }
}
