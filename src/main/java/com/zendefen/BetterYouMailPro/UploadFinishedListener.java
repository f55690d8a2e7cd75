package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class UploadFinishedListener implements DialogInterface.OnDismissListener {
    final UploadGreetingRunnable parent;

    UploadFinishedListener(UploadGreetingRunnable parent) {
        this.parent = parent;
    }

    public void onDismiss(DialogInterface di) {
        // isLoading holds the upload result. Success cancels the record task, stops the
        // player, closes the editor and reloads the list.
        if (this.parent.greetings.isLoading) {
            this.parent.greetings.recordTask.cancel(false);
            if (App.callManager != null) {
                App.callManager.stop(true);
            }
            this.parent.greetings.dismissDialog();
            this.parent.greetings.reloadGreetings();
            return;
        }
        AlertDialogHelper.showAlert(this.parent.greetings, "Upload Error", "There was an error uploading your greeting. Please try again later.");
    }
}
