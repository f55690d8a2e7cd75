package com.zendefen.BetterYouMailPro;

import android.widget.Filter;

class FilterCompleteListener implements Filter.FilterListener {

    final SearchQueryListener2 searchListener;

    FilterCompleteListener(SearchQueryListener2 l) {
        this.searchListener = l;
    }

    @Override
    public void onFilterComplete(int count) {
        // The clear is posted to the handler, and only when the adapter reports no selected
        // position (-1).
        if (((ContactAdapter)searchListener.contacts.recyclerView.getAdapter()).getSelectedPosition() == -1) {
            searchListener.contacts.handler.post(new FilterCompleteTask(this));
        }
    }
}
