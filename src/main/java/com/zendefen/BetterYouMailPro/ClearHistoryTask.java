package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;

class ClearHistoryTask implements Runnable {
    final BetterYouMailHistory history;

    ClearHistoryTask(BetterYouMailHistory history) {
        this.history = history;
    }

    @Override
    public void run() {
        history.isLoading = false;
        // isLoading is reset first, so an early dismissal shows the error alert. The dialog is
        // indeterminate and cancelable.
        history.progressDialog = ProgressDialog.show(this.history, "", "Clearing Call History...", true, true);
        try {
            // The listener is attached before the worker starts, so a dismissal triggered by the
            // worker always reaches it.
            history.progressDialog.setOnDismissListener(new ClearHistoryDismissListener(this));
            new Thread(new ClearHistoryWorker(this)).start();
        } catch (Exception e) {
            AppLogger.logException(BetterYouMailHistory.logTag, e);
        }
    }
}
