package com.zendefen.BetterYouMailPro;

class AuthRetryLoader implements Runnable {
    final BetterYouMailHistory history;

    AuthRetryLoader(BetterYouMailHistory history) {
        this.history = history;
    }

    @Override
    public void run() {
        // Same 500ms wait for authentication as in LoadHistoryTask.
        while (!App.messageQueue.isReady() && App.messageQueue.authTask.isRunning()) {
            // Make sure we finished authentication, otherwise, the call
            // history won't be retrieved
            AppLogger.logMessage(BetterYouMailHistory.logTag, "bym: call log -- waiting for auth...");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignore) {
            }
        }

        // The fetch result is not stored here, so isLoading is left unchanged.
        App.messageQueue.fetchAll();
        App.mediaHelper.setPlaybackState(0);
        App.mediaHelper.store.refreshContacts(false);
        history.loadEntries();
    }
}
