/*
 * Confirmed discard: cancels the record task without interrupting it, closes the editor dialog and
 * clears the recorded flag.
 */
package com.zendefen.BetterYouMailPro;

class DiscardConfirmRunnable implements Runnable {
    final DiscardGreetingRunnable parent;

    DiscardConfirmRunnable(DiscardGreetingRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.greetings.recordTask.cancel(false);
        this.parent.greetings.dismissDialog();
        this.parent.greetings.recorded = false;
    }
}
