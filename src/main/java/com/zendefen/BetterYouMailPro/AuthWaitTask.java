package com.zendefen.BetterYouMailPro;

class AuthWaitTask implements Runnable {

    final BetterYouMailContacts contacts;

    AuthWaitTask(BetterYouMailContacts c) {
        this.contacts = c;
    }

    @Override
    public void run() {
        // Polls every 500ms until the queue is ready or no longer waiting. Interrupts are ignored,
        // so this must run off the UI thread.
        while (!App.messageQueue.isReady() && App.messageQueue.authWaiter.isWaiting()) {
            AppLogger.logMessage(BetterYouMailContacts.logTag, "bym: contacts -- waiting for auth...");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {}
        }

        App.mediaHelper.setPlaybackState(0);
        App.mediaHelper.store.refreshContacts(false);

        contacts.loadContacts();

        // The sync warning check runs one second after the load starts.
        contacts.handler.postDelayed(new SyncWarningTask(this), 1000);
    }
}
