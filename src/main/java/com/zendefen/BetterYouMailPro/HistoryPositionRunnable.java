/*
 * Runnable holding a fixed list position; when run, it smoothly scrolls the history activity's
 * RecyclerView to that position.
 */
package com.zendefen.BetterYouMailPro;

class HistoryPositionRunnable implements Runnable {
    final BetterYouMailHistory history;
    final int position;

    HistoryPositionRunnable(BetterYouMailHistory activity, int position) {
        this.history = activity;
        this.position = position;
    }

    @Override
    public void run() {
        history.recyclerView.smoothScrollToPosition(position);
    }
}
