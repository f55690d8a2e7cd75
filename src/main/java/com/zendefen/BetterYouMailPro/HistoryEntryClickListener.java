package com.zendefen.BetterYouMailPro;

import android.view.View;

class HistoryEntryClickListener implements View.OnClickListener {
    final BetterYouMailHistory history;
    final YouMailHistEntry entry;

    HistoryEntryClickListener(BetterYouMailHistory activity, YouMailHistEntry item) {
        this.history = activity;
        this.entry = item;
    }

    @Override
    public void onClick(View v) {
        // Bound to one entry when built; a click opens a calendar event for it.
        history.editCalendarEvent(entry);
    }
}
