/*
 * Hands the given entry to the call manager's download method when run.
 */
package com.zendefen.BetterYouMailPro;

class DownloadMessageRunnable implements Runnable {
    final BetterYouMail mail;
    final YouMailEntry entry;

    DownloadMessageRunnable(BetterYouMail mail, YouMailEntry entry) {
        this.mail = mail;
        this.entry = entry;
    }

    @Override
    public void run() {
        App.callManager.download(entry);
    }
}
