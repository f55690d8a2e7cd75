package com.zendefen.BetterYouMailPro;

/**
 * When run, calls clearEntries(false) on the history screen reached through the query listener.
 */
class DelayedRefreshRunnable implements Runnable {
    final SearchFilterCompleteListener controller;

    DelayedRefreshRunnable(SearchFilterCompleteListener controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.queryListener.history.clearEntries(false);
    }
}
