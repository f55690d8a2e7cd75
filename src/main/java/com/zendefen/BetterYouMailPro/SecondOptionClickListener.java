/*
 * Item-click listener that saves the tapped row index as the contact action for key "2" and then
 * refreshes the greetings list.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class SecondOptionClickListener implements AdapterView.OnItemClickListener {
    final BetterYouMailGreetings greetings;

    SecondOptionClickListener(BetterYouMailGreetings activity) {
        this.greetings = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int index, long id) {
        // The index is compared as a string, e.g. row 1 becomes "1"; only a changed value is saved
        // and pushed through updateContacts, but the list refreshes on every tap.
        if (!App.mediaHelper.store.getContactValueOrDefault("2").equals(((new Integer(index)).toString())))
        {
            App.mediaHelper.store.setContactAction("2", (new Integer(index)).toString());
            greetings.updateContacts(new String[] { "2" }, null);
        }
        greetings.refreshList();
    }
}
