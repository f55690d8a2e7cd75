/*
 * Posted by GreetingRecordTask after a cancelled take; resets the greetings activity's panels on
 * the UI thread.
 */
package com.zendefen.BetterYouMailPro;

class RecordCancelledRunnable implements Runnable {
    final GreetingRecordTask task;

    RecordCancelledRunnable(GreetingRecordTask parent) {
        this.task = parent;
    }

    @Override
    public void run() {
        task.greetings.resetPanels(false);
    }
}
