package com.zendefen.BetterYouMailPro;

import android.os.AsyncTask;

/**
 * While upload-all is on, refreshes the upload status every 500ms until it ends or the cancelled
 * flag is set.
 */
class SyncProgressTask extends AsyncTask<Boolean, Boolean, Boolean> {

    final BetterYouMailContacts contacts;

    private boolean cancelled = false;

    SyncProgressTask(BetterYouMailContacts c) {
        this.contacts = c;
    }

    @Override protected Boolean doInBackground(Boolean... params) {
        return runSyncLoop(params);
    }

    @Override protected void onProgressUpdate(Boolean... params) {
        updateSyncUi(params);
    }

    @Override public void onCancelled() {
        cancelled = true;
    }

    @Override protected void onPreExecute() {
        // The cancelled flag is reset here so a fresh run starts uncancelled.
        cancelled = false;
    }

    protected Boolean runSyncLoop(Boolean... params) {
        // Publishes before and after the loop, so the status updates at the start and end even if
        // the loop never runs.
        publishProgress(true);
        while(contacts.isUploadingAll() && !cancelled && !isCancelled()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {}
            publishProgress(false);
        }
        publishProgress(true);

        return true;
    }

    protected void updateSyncUi(Boolean... params) {
        contacts.updateUploadStatus();
    }
}
