/*
 * Called when the adapter's filter finishes. If no selected id remains, it posts
 * ClearSearchStateRunnable to the activity handler to clear the selection.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.Filter;

class SearchFilterListener implements Filter.FilterListener {
    final SearchQueryListener parent;

    SearchFilterListener(SearchQueryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFilterComplete(int count) {
        String selected = ((YouMailEntryAdapter) parent.mail.recyclerView.getAdapter()).getSelectedId();

        // no selection left after filtering: update through the handler
        if (selected == null) {
            // Posting defers clearSelection to the handler's thread instead of running it inside
            // the filter callback.
            parent.mail.handler.post(new ClearSearchStateRunnable(this));
        }
    }
}
