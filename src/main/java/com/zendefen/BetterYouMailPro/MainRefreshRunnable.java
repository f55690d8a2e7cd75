/*
 * Runnable that opens the tutorial video on the main screen.
 */
package com.zendefen.BetterYouMailPro;

class MainRefreshRunnable implements Runnable {
    final BetterYouMail activity;

    MainRefreshRunnable(BetterYouMail activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.openTutorialVideo();
    }
}
