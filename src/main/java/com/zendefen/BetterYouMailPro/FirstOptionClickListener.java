/*
 * Item-click listener that saves the tapped row index as the contact action for key "1" and then
 * refreshes the greetings list.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class FirstOptionClickListener implements AdapterView.OnItemClickListener {
    final BetterYouMailGreetings greetings;

    FirstOptionClickListener(BetterYouMailGreetings activity) {
        this.greetings = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int index, long id) {
        // The index is compared as a string, e.g. row 2 becomes "2"; only a changed value is saved
        // and pushed through updateContacts, but the list refreshes on every tap.
        if (!App.mediaHelper.store.getContactValueOrDefault("1").equals(((new Integer(index)).toString())))
        {
            App.mediaHelper.store.setContactAction("1", (new Integer(index)).toString());
            greetings.updateContacts(new String[] { "1" }, null);
        }
        greetings.refreshList();
    }
}
