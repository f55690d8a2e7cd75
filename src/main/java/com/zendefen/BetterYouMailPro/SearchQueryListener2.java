package com.zendefen.BetterYouMailPro;

class SearchQueryListener2 implements android.support.v7.widget.SearchView.OnQueryTextListener {

    final BetterYouMailContacts contacts;

    SearchQueryListener2(BetterYouMailContacts c) {
        this.contacts = c;
    }

    /**
     * Returns false without acting on the text.
     */
    @Override public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Filters the adapter by the given text. This is skipped while no adapter exists. Returns
     * false.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if(contacts.recyclerView != null && contacts.recyclerView.getAdapter() != null) {
            ((ContactAdapter) contacts.recyclerView.getAdapter()).getFilter().filter(s, new FilterCompleteListener(this));
        }
        return false;
    }
}
