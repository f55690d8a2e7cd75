/*
 * Shows a non-cancelable dialog saying playback waits two seconds, and attaches
 * PlaybackDelayDismissListener so that loading starts once the dialog is dismissed.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;

class PlaybackDelayRunnable implements Runnable {
    final BetterYouMail mail;
    final YouMailEntry entry;

    PlaybackDelayRunnable(BetterYouMail mail, YouMailEntry entry) {
        this.mail = mail;
        this.entry = entry;
    }

    @Override
    public void run() {
        mail.progressDialog = ProgressDialog.show(mail, "", "Waiting 2 seconds before playback...", true, true);
        mail.progressDialog.setCancelable(false);
        mail.progressDialog.setOnDismissListener(new PlaybackDelayDismissListener(this));
    }
}
