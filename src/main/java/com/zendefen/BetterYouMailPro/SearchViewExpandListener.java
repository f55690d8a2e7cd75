package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

class SearchViewExpandListener implements android.support.v4.view.MenuItemCompat.OnActionExpandListener {

    final BetterYouMailContacts contacts;

    SearchViewExpandListener(BetterYouMailContacts c) {
        this.contacts = c;
    }

    /**
     * Sets the IME options before the keyboard is shown: no full-screen extract UI, and the action
     * key shows search.
     */
    @Override public boolean onMenuItemActionExpand(MenuItem menuItem) {
        contacts.searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);

        InputMethodManager manager = (InputMethodManager) contacts.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Toggles the soft keyboard; the toggle is skipped if the service is null.
            manager.toggleSoftInput(0, 0);
        }

        contacts.searchView.requestFocus();
        return true;
    }

    /**
     * Hides the keyboard, empties the query and filters the adapter with "" so the full list
     * returns.
     */
    @Override public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        contacts.hideKeyboard();
        contacts.searchView.setQuery("", false);

        if(contacts.recyclerView != null && contacts.recyclerView.getAdapter() != null) {
            ((ContactAdapter) contacts.recyclerView.getAdapter()).getFilter().filter("");
        }
        return true;
    }
}
