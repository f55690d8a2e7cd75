package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {

    final BetterYouMailContacts contacts;

    SpinnerSelectionListener2(BetterYouMailContacts c) {
        this.contacts = c;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The order matters: clear the selection, store the new filter position, then reload. The
        // reloaded list depends on filterIndex.
        contacts.clearContactSelection(true);
        contacts.filterIndex = position;
        contacts.recyclerView.scrollToPosition(0);
        contacts.loadContacts();
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {
    }
}
