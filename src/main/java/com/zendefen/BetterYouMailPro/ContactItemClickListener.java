package com.zendefen.BetterYouMailPro;

import android.view.View;

/**
 * A click selects the row at that position in the adapter; the view is ignored.
 */
class ContactItemClickListener implements ViewPositionListener {

    final ContactListLoader loader;

    ContactItemClickListener(ContactListLoader _l) {
        this.loader = _l;
    }

    @Override
    public void onViewPosition(View view, int position) {
        ((ContactAdapter) loader.contacts.recyclerView.getAdapter()).selectPosition(position);
    }
}
