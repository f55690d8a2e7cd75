/*
 * Click listener bound to one history entry when built; a click asks the history activity to open
 * the contact with that entry's contactId.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class HistoryEntryCallClickListener implements View.OnClickListener {
    final BetterYouMailHistory history;
    final YouMailHistEntry entry;

    HistoryEntryCallClickListener(BetterYouMailHistory activity, YouMailHistEntry item) {
        history = activity;
        entry = item;
    }

    @Override
    public void onClick(View v) {
        history.openContact(entry.contactId);
    }
}
