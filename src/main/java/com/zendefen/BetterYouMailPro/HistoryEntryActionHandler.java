/*
 * Bind callback set on the history EntryAdapter by HistoryListUpdater; each row bind is passed
 * unchanged to the history screen's bindEntryView.
 */
package com.zendefen.BetterYouMailPro;

class HistoryEntryActionHandler implements ViewBindListener {
    final HistoryListUpdater updater;

    HistoryEntryActionHandler(HistoryListUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onBind(int position, EntryViewHolder holder, YouMailHistEntry entry) {
        updater.history.bindEntryView(position, holder, entry);
    }
}
