/*
 * Confirmed exit from setup without a valid login: it clears stored auth, replaces App.notifier
 * with a fresh AccountSettings and saves it, then shuts the app down.
 */
package com.zendefen.BetterYouMailPro;

class ExitLogoutRunnable implements Runnable {
    final ExitSetupClickListener exitClickListener;

    ExitLogoutRunnable(ExitSetupClickListener exitClickListener) {
        this.exitClickListener = exitClickListener;
    }
    @Override
    public void run() {
        App.settings.clearAuth(true);
        App.notifier = new AccountSettings();
        App.notifier.save();
        App.shutdown(true);
    }
}
