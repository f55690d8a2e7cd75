/*
 * When run, calls resetDialog on the settings screen it holds.
 */
package com.zendefen.BetterYouMailPro;

class SettingsRunnable implements Runnable {
    final BetterYouMailSettings settings;

    SettingsRunnable(BetterYouMailSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        this.settings.resetDialog();
    }
}
