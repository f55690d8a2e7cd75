/*
 * Opens and closes search on the history screen's menu. Expanding sets the search key action
 * without full-screen extract mode, toggles the soft keyboard and focuses the SearchView.
 * Collapsing hides the keyboard, empties the query without submitting it and runs the adapter
 * filter with an empty string. Both callbacks return true, so the action view expands or
 * collapses.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

class SearchViewExpandListener2 implements MenuItemCompat.OnActionExpandListener {
    final BetterYouMailHistory history;

    SearchViewExpandListener2(BetterYouMailHistory history) {
        this.history = history;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Leaving search
        history.hideKeyboard();
        // Clear the search results
        history.searchView.setQuery("", false);
        // Skipped when the list or its adapter does not exist yet.
        if (history.recyclerView != null && history.recyclerView.getAdapter() != null) {
            ((EntryAdapter) history.recyclerView.getAdapter()).getFilter().filter("");
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        history.searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Show the soft keyboard for entering search
        InputMethodManager imm = (InputMethodManager) history.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(0, 0);
        history.searchView.requestFocus();
        return true;
    }
}
