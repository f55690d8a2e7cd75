/*
 * Rebuilds the call history list from history.historyEntries using selectedFilter. On the first
 * run it creates and wires the EntryAdapter; later runs hand the new items to the existing
 * adapter. It then selects a pending id once, reapplies the search state, stops the refresh
 * spinner and passes the data on to App.runBulkListTask.
 */
package com.zendefen.BetterYouMailPro;

import java.util.ArrayList;

class HistoryListUpdater implements Runnable {
    final BetterYouMailHistory history;

    HistoryListUpdater(BetterYouMailHistory history) {
        this.history = history;
    }

    @Override
    public void run() {
        ArrayList items;
        // Index 0 shows the historyEntries list itself. Indexes 1, 2 and 3 keep entries whose
        // result is "101", "102" or "103", and any other index gives an empty list.
        if (history.selectedFilter == 0)
            items = history.historyEntries;
        else {
            // Filter by result thing
            items = new ArrayList();
            for (YouMailHistEntry e : (ArrayList<YouMailHistEntry>) history.historyEntries) {
                if ((history.selectedFilter == 1 && e.result.equals("101")) ||
                        (history.selectedFilter == 2 && e.result.equals("102")) ||
                        (history.selectedFilter == 3 && e.result.equals("103"))
                        )
                    items.add(e);

            }
        }

        // Only the first run attaches the bind, click, long-click, swipe and data-change handlers;
        // later runs reuse them.
        if (history.recyclerView.getAdapter() == null) {
            final EntryAdapter list = new EntryAdapter(this.history, items, R.layout.row_history_list);
            list.setBindListener(new HistoryEntryActionHandler(this));
            list.setOnItemClickListener(new RowClickHandler(this));
            list.setOnItemLongClickListener(new RowTapHandler(this));
            history.recyclerView.setAdapter(list);
            // Swipe handling on the rows
            history.recyclerView.setOnTouchListener(list.getSwipeTouchListener());
            list.setDataChangeListener(new ListChangeHandler2(this));
        } else {
            // Force a refresh of the list
            final EntryAdapter list = (EntryAdapter) history.recyclerView.getAdapter();
            list.setEntries(items);
        }

        // A call asked for by the intent is selected once.
        if (history.pendingId != null) {
            ((EntryAdapter) history.recyclerView.getAdapter()).setSelectedId(history.pendingId);
            history.pendingId = null;
        }

        history.toggleSearch(history.isSearchOpen());

        history.swipeRefresh.setRefreshing(false);

        // Receives the full historyEntries, not the filtered items.
        App.runBulkListTask(history, history.historyEntries);
    }
}
