/*
 * Retry action of the refresh error dialog; it starts a new greetings reload through the activity.
 */
package com.zendefen.BetterYouMailPro;

class RetryRefreshRunnable implements Runnable {
    final RefreshGreetingsTask task;

    RetryRefreshRunnable(RefreshGreetingsTask parent) {
        this.task = parent;
    }

    @Override
    public void run() {
        task.greetings.reloadGreetings();
    }
}
