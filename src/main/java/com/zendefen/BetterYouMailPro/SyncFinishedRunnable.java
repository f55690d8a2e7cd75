package com.zendefen.BetterYouMailPro;

/**
 * Confirm action of the pending-transfer dialog in MailRefreshListener: shows the loading dialog
 * if mail was never fetched, otherwise starts a sync.
 */
class SyncFinishedRunnable implements Runnable {
    final MailRefreshListener listener;

    SyncFinishedRunnable(MailRefreshListener listener) {
        this.listener = listener;
    }

    public void run() {
        if(App.messageStore.getLastUpdated() == null) {
            this.listener.activity.showLoadingDialog((String)null);
        } else {
            this.listener.activity.startSync(true, true);
        }

    }
}
