package com.zendefen.BetterYouMailPro;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final BetterYouMailContacts contacts;

    SwipeRefreshListener(BetterYouMailContacts c) {
        this.contacts = c;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts a sync. ContactListLoader is what calls setRefreshing(false).
        contacts.startSync();
    }
}
