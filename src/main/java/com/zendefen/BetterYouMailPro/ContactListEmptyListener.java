package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;
import android.view.View;

/**
 * On tablets, shows the detail scroll when a number is selected; otherwise it empties and hides
 * it. Elsewhere it does nothing.
 */
class ContactListEmptyListener implements Callback {

    final ContactListLoader loader;

    ContactListEmptyListener(ContactListLoader _l) {
        this.loader = _l;
    }

    @Override
    public void onDone() {
        String number = ((ContactAdapter) loader.contacts.recyclerView.getAdapter()).getSelectedNumber();
        if (TextUtils.isEmpty(number)) {
            if(App.isTablet(loader.contacts)) {
                loader.contacts.landscapeLayout.removeAllViews();
                loader.contacts.landscapeScroll.setVisibility(View.GONE);
            }
        } else {
            if(App.isTablet(loader.contacts)) {
                loader.contacts.landscapeScroll.setVisibility(View.VISIBLE);
            }
        }
    }
}
