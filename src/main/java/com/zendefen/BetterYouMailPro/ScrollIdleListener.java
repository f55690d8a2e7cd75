package com.zendefen.BetterYouMailPro;

import android.support.v7.widget.RecyclerView;

class ScrollIdleListener extends android.support.v7.widget.bt {
    final BetterYouMail activity;

    ScrollIdleListener(BetterYouMail activity) {
        this.activity = activity;
    }

    public void a(RecyclerView view, int state) {
        super.a(view, state);
        // Apply a deferred data change once scrolling has stopped
        if(state == 0 && this.activity.pendingDataChange) {
            // The flag is cleared first, so the change applies only once per idle.
            this.activity.pendingDataChange = false;
            // Without an adapter, the flag is still cleared and the change is dropped.
            if(view.getAdapter() != null) {
                view.getAdapter().c();
            }
        }

    }
}
