/*
 * Row click handler for the history list; the tapped row's position goes to the EntryAdapter's
 * selectPosition, which makes that row the selection.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class RowClickHandler implements ItemClickListener {
    final HistoryListUpdater updater;

    RowClickHandler(HistoryListUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onItemClick(View row, int rowId) {
        EntryAdapter adapter = (EntryAdapter) updater.history.recyclerView.getAdapter();
        adapter.selectPosition(rowId);
    }
}
