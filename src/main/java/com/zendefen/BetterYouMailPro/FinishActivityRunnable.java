/*
 * Close action of the refresh error dialog shown for a server 404; it finishes the greetings
 * activity.
 */
package com.zendefen.BetterYouMailPro;

class FinishActivityRunnable implements Runnable {
    final RefreshGreetingsTask task;

    FinishActivityRunnable(RefreshGreetingsTask parent) {
        this.task = parent;
    }

    @Override
    public void run() {
        task.greetings.finish();
    }
}
