/*
 * When the login progress dialog closes, it downloads the pending entry if authentication
 * succeeded; otherwise it shows a download error alert.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginProgressRunnable parent;

    LoginDismissListener(LoginProgressRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Authentication is read at dismiss time, so whatever code dismisses the dialog decides
        // when this check runs.
        if (App.messageQueue.isAuthenticated()) {
            App.callManager.download(parent.entry);
        } else {
            AlertDialogHelper.showAlert(parent.mail, "Download Error", "There was a problem logging in to the YouMail server. Please try this download again later.");
        }
    }
}
