/*
 * Cancels the queued downloads and tells the user that no internet connection was found.
 */
package com.zendefen.BetterYouMailPro;

class NoConnectionRunnable implements Runnable {
    final BetterYouMail mail;

    NoConnectionRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        App.messageQueue.downloads.cancel();
        AlertDialogHelper.showAlert(mail, "Download Error", "No internet connection detected. Try do download the message again when it is restored.");
    }
}
