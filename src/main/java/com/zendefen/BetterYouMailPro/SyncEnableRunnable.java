/*
 * Runnable that sets the clear-tips-popup setting and saves the settings.
 */
package com.zendefen.BetterYouMailPro;

class SyncEnableRunnable implements Runnable {
    final BetterYouMail activity;

    SyncEnableRunnable(BetterYouMail activity) {
        this.activity = activity;
    }

    public void run() {
        App.settings.clearTipsPopup = true;
        App.settings.saveSettings();
    }
}
