package com.zendefen.BetterYouMailPro;

/**
 * When run, calls shutdown(false) on the app reached through the controller's query listener.
 */
class DelayedRefreshRunnable implements Runnable {
    final SearchFilterCompleteListener controller;

    DelayedRefreshRunnable(SearchFilterCompleteListener controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.queryListener.app.shutdown(false);
    }
}
