/*
 * Scroll listener that defers list redraws while the user scrolls.
 */
package com.zendefen.BetterYouMailPro;

import android.support.v7.widget.RecyclerView;

class ScrollIdleListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
    final BetterYouMail activity;

    ScrollIdleListener(BetterYouMail activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(RecyclerView view, int state) {
        super.onScrollStateChanged(view, state);
        // Apply a deferred data change once scrolling has stopped
        if(state == 0 && this.activity.isRefreshing) {
            this.activity.isRefreshing = false;
            if(view.getAdapter() != null) {
                view.getAdapter().notifyDataSetChanged();
            }
        }

    }
}
