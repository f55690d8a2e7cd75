/*
 * Filters the message list on each change to the search text, with a SearchFilterListener that
 * clears the selection when none survives the filter.
 */
package com.zendefen.BetterYouMailPro;

class SearchQueryListener implements android.support.v7.widget.SearchView.OnQueryTextListener {
    final BetterYouMail mail;

    SearchQueryListener(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text typed before the list or its adapter exists is not filtered.
        if (mail.recyclerView != null && mail.recyclerView.getAdapter() != null) {
            ((YouMailEntryAdapter) mail.recyclerView.getAdapter()).getFilter().filter(newText, new SearchFilterListener(this));
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting a query does nothing beyond the filtering done in onQueryTextChange.
        return false;
    }
}
