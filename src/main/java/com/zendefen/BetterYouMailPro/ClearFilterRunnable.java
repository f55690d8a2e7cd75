/*
 * Asks the activity to show its loading dialog, passing a null message string.
 */
package com.zendefen.BetterYouMailPro;

class ClearFilterRunnable implements Runnable {
    final BetterYouMail mail;

    ClearFilterRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        mail.showLoadingDialog((String) null);
    }
}
