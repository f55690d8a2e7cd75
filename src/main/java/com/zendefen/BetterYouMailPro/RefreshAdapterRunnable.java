/*
 * Asks the greeting list's adapter to rebind every row, as a task that can be posted.
 */
package com.zendefen.BetterYouMailPro;

class RefreshAdapterRunnable implements Runnable {
    final BetterYouMailGreetings greetings;

    RefreshAdapterRunnable(BetterYouMailGreetings greetings) {
        this.greetings = greetings;
    }

    public void run() {
        this.greetings.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
