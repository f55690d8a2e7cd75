/*
 * Runs when the clear-history progress dialog closes. If isLoading holds a successful fetchPage
 * result from ClearHistoryWorker, the history is fetched again; otherwise an error alert is shown.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class ClearHistoryDismissListener implements DialogInterface.OnDismissListener {
    final ClearHistoryTask task;

    ClearHistoryDismissListener(ClearHistoryTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (task.history.isLoading) {
            task.history.fetchHistory();
        } else {
            AlertDialogHelper.showAlert(task.history, "Error", "There was an error clearing the call history. Please try again later.");
        }
    }
}
