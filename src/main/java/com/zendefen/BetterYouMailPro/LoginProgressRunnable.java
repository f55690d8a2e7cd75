/*
 * Shows an indeterminate login dialog and attaches LoginDismissListener, which starts the download
 * or reports failure once the dialog is dismissed.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;

class LoginProgressRunnable implements Runnable {
    final BetterYouMail mail;
    final YouMailEntry entry;

    LoginProgressRunnable(BetterYouMail mail, YouMailEntry entry) {
        this.mail = mail;
        this.entry = entry;
    }

    @Override
    public void run() {
        mail.progressDialog = ProgressDialog.show(mail, "", "Logging in to YouMail...", true, true);
        // The dialog is made non-cancelable after it is shown, so only code that dismisses it
        // fires the listener.
        mail.progressDialog.setCancelable(false);
        mail.progressDialog.setOnDismissListener(new LoginDismissListener(this));
    }
}
