package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class UploadFinishedListener implements DialogInterface.OnDismissListener {
    final UploadGreetingRunnable parent;

    UploadFinishedListener(UploadGreetingRunnable parent) {
        this.parent = parent;
    }

    public void onDismiss(DialogInterface di) {
        // isLoading holds the upload result. Success cancels the record task, re-enables the
        // player, closes the editor and reloads the list.
        if (this.parent.greetings.isLoading) {
            this.parent.greetings.recordTask.cancel(false);
            if (App.player != null) {
                App.player.setActive(true);
            }
            this.parent.greetings.dismissDialog();
            this.parent.greetings.reloadGreetings();
            return;
        }
        UiUtils.showAlert(this.parent.greetings, "Upload Error", "There was an error uploading your greeting. Please try again later.");
    }
}
