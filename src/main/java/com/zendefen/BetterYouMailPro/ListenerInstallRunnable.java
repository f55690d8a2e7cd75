/*
 * Attaches a SpinnerSelectionListener to the audio spinner, so that choosing a route changes the
 * audio path.
 */
package com.zendefen.BetterYouMailPro;

class ListenerInstallRunnable implements Runnable {
    final BetterYouMail mail;

    ListenerInstallRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        mail.audioSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    }
}
