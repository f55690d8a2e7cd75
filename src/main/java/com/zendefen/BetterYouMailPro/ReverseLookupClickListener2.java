/*
 * Click listener for one history entry's call action: it vibrates, then dials the entry's source
 * number through App.dialNumber.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ReverseLookupClickListener2 implements View.OnClickListener {
    final BetterYouMailHistory history;
    final YouMailHistEntry entry;

    ReverseLookupClickListener2(BetterYouMailHistory history, YouMailHistEntry entry) {
        this.history = history;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        App.vibrateDefault(history);
        App.dialNumber(history, entry.source);
    }
}
