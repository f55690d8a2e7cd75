package com.zendefen.BetterYouMailPro;

import android.view.View;

/**
 * Replays the event as a normal click on the same view.
 */
class ContactRowClickListener implements OnItemClickListener3 {
    final ContactListLoader loader;

    ContactRowClickListener(ContactListLoader _l) {
        this.loader = _l;
    }

    @Override
    public void onItemClick(View view, int position) {
        view.performClick();
    }
}
