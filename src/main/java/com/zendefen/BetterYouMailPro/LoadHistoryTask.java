package com.zendefen.BetterYouMailPro;

/**
 * Sleeps while waiting for the connection, so it must run off the UI thread.
 */
class LoadHistoryTask implements Runnable {
    final BetterYouMailHistory history;

    LoadHistoryTask(BetterYouMailHistory history) {
        this.history = history;
    }

    @Override
    public void run() {
        App.settings.resetHistory = true;
        App.settings.loadSettings();
        App.messageStore.deleteAllHistory();
        // Polls every 500ms. Stops once the queue is ready or the connection is no longer
        // connecting.
        while (!App.messageQueue.isReady() && App.messageQueue.authTask.isRunning()) {
            // Make sure we finished authentication, otherwise, the call
            // history won't be retrieved
            AppLogger.logMessage(BetterYouMailHistory.logTag, "bym: call log -- waiting for auth...");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignore) {
            }
        }
        // isLoading is stored before the entries load, so the dismiss listener sees the fetch
        // result.
        history.isLoading = App.messageQueue.fetchAll();
        history.loadEntries();
        history.runDelayed(1000);
    }
}
