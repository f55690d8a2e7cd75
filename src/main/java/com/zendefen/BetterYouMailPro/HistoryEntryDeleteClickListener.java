package com.zendefen.BetterYouMailPro;

import android.view.View;

class HistoryEntryDeleteClickListener implements View.OnClickListener {
    final BetterYouMailHistory history;
    final YouMailHistEntry entry;

    HistoryEntryDeleteClickListener(BetterYouMailHistory activity, YouMailHistEntry item) {
        this.history = activity;
        this.entry = item;
    }

    @Override
    public void onClick(View v) {
        // Bound to one entry when built; a click saves its caller as a contact.
        history.saveContact(entry);
    }
}
