package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

// DismissListener for after downloading the call history
class HistoryDownloadDismissListener implements DialogInterface.OnDismissListener {
    final BetterYouMailHistory history;

    HistoryDownloadDismissListener(BetterYouMailHistory history) {
        this.history = history;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // isLoading holds the fetch result. If it is false when the dialog closes, the
        // download is reported as failed.
        if (!history.isLoading) {
            AlertDialogHelper.showAlert(history, "Error", "There was an error downloading the call history. Please try again later.");
        }
    }
}
