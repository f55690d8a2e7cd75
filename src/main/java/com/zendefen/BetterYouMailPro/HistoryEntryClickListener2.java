/*
 * Click listener tied to one history entry; a click asks the history screen to send an SMS for
 * that captured entry through sendSms.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class HistoryEntryClickListener2 implements View.OnClickListener {
    final BetterYouMailHistory history;
    final YouMailHistEntry entry;

    HistoryEntryClickListener2(BetterYouMailHistory history, YouMailHistEntry entry) {
        this.history = history;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        history.sendSms(entry);
    }
}
