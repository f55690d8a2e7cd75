/*
 * Runnable that rebuilds the history activity's views by calling setupViews when run.
 */
package com.zendefen.BetterYouMailPro;

class RefreshHistoryRunnable implements Runnable {
    final BetterYouMailHistory history;

    RefreshHistoryRunnable(BetterYouMailHistory activity) {
        this.history = activity;
    }

    @Override
    public void run() {
        history.setupViews();
    }
}
