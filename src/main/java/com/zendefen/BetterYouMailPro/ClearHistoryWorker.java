package com.zendefen.BetterYouMailPro;

class ClearHistoryWorker implements Runnable {
    final ClearHistoryTask task;

    ClearHistoryWorker(ClearHistoryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The result goes into isLoading, which ClearHistoryDismissListener reads when the
        // dialog closes.
        task.history.isLoading = App.messageQueue.fetchPage(null); // This will delete everything
        task.history.runDelayed(1000);
    }
}
