/*
 * Dialog action from RefreshGreetingsTask that finishes the greetings activity when there are no
 * stored greetings to fall back on.
 */
package com.zendefen.BetterYouMailPro;

class CancelFinishRunnable implements Runnable {
    final RefreshGreetingsTask task;

    CancelFinishRunnable(RefreshGreetingsTask parent) {
        this.task = parent;
    }

    @Override
    public void run() {
        task.greetings.finish();
    }
}
