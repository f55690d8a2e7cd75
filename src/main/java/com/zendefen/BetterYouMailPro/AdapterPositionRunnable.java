/*
 * Scrolls the greetings screen's recycler view to one fixed adapter position when run, so the
 * scroll can be posted as a task.
 */
package com.zendefen.BetterYouMailPro;

class AdapterPositionRunnable implements Runnable {
    final BetterYouMailGreetings greetings;
    final int position;

    AdapterPositionRunnable(BetterYouMailGreetings greetings, int position) {
        this.greetings = greetings;
        this.position = position;
    }

    public void run() {
        this.greetings.recyclerView.scrollToPosition(this.position);
    }
}
