/*
 * Runnable that closes the main screen's navigation drawers.
 */
package com.zendefen.BetterYouMailPro;

class QueueFlushRunnable implements Runnable {
    final BetterYouMail activity;

    QueueFlushRunnable(BetterYouMail activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.drawerLayout.closeDrawers();
    }
}
