/*
 * Handles a pull-to-refresh on the main screen by starting a contact refresh on a new thread, an
 * optional contacts sync and a mail sync.
 */
package com.zendefen.BetterYouMailPro;

class MailRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final BetterYouMail activity;

    MailRefreshListener(BetterYouMail activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        (new Thread(new ContactRefreshRunnable(this))).start();
        this.activity.swipeRefresh.setRefreshing(true);
        if(App.settings.enableContactsSync) {
            long lastSync = App.getPrefs().getLong("lastContactSyncTime", 0L);
            // Contacts sync only in mode 0 and at most once per 600000 ms (10 minutes) since the
            // stored last sync time; the syncer is created on first use.
            if(App.settings.contactSyncMode == 0 && System.currentTimeMillis() - lastSync > 600000L) {
                if(App.contactSyncer == null) {
                    App.contactSyncer = new ContactSyncer(this.activity);
                }

                App.contactSyncer.requestSync(App.settings.userId, false);
            }
        }

        // With uploads or downloads pending the user must confirm first; "yes" runs the same
        // choice as the branches below, "no" does nothing.
        if(App.messageQueue.hasPendingUploads() || App.messageQueue.hasPendingDownloads()) {
            SyncFinishedRunnable onConfirm = new SyncFinishedRunnable(this);
            AlertDialogHelper.showConfirmDialog(this.activity, (String)null, "", "yes", onConfirm, "no", (Runnable)null);
        } else if(App.messageStore.getLastUpdated() == null) {
            this.activity.showLoadingDialog((String)null);
        } else {
            this.activity.startSync(true, true);
        }

    }
}
