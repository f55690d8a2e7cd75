/*
 * Sets up the search view when its menu item expands and undoes the search when it collapses. On
 * collapse it hides the keyboard, empties the query without submitting it, and filters the list
 * adapter with an empty string. On expand it sets keyboard options, toggles the soft keyboard and
 * focuses the search view.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

class SearchViewCloseListener implements android.support.v4.view.MenuItemCompat.OnActionExpandListener {
    final BetterYouMail mail;

    SearchViewCloseListener(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        mail.hideKeyboard();

        // remove the current search query
        mail.searchView.setQuery("", false);

        // remove any remaining filters
        if (mail.recyclerView != null && mail.recyclerView.getAdapter() != null) {
            ((YouMailEntryAdapter) mail.recyclerView.getAdapter()).getFilter().filter("");
        }

        // Returning true lets the menu item collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // no fullscreen extract UI, search action on the keyboard
        mail.searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        InputMethodManager imm = (InputMethodManager) mail.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips keyboard visibility with no flags, so it shows the keyboard
            // only when it was hidden.
            imm.toggleSoftInput(0, 0);
        }
        mail.searchView.requestFocus();

        // Returning true lets the menu item expand.
        return true;
    }
}
