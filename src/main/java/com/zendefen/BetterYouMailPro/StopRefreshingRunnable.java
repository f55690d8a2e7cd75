/*
 * Cancel action of the refresh error dialog when greetings exist; it only hides the swipe-refresh
 * indicator and keeps the current list.
 */
package com.zendefen.BetterYouMailPro;

class StopRefreshingRunnable implements Runnable {
    final RefreshGreetingsTask task;

    StopRefreshingRunnable(RefreshGreetingsTask parent) {
        this.task = parent;
    }

    @Override
    public void run() {
        task.greetings.swipeRefresh.setRefreshing(false);
    }
}
