/*
 * Runs when the history adapter's data changes and, on tablets only, keeps the side pane in step
 * with the selection. With no selected id, landscapeLayout is emptied and landscapeScroll hidden;
 * with a selected id, landscapeScroll is shown again. On phones nothing happens.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;
import android.view.View;

class ListChangeHandler2 implements DataChangeListener {
    final HistoryListUpdater updater;

    ListChangeHandler2(HistoryListUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onDataChanged() {
        final EntryAdapter adapter = (EntryAdapter) updater.history.recyclerView.getAdapter();
        if (TextUtils.isEmpty(adapter.getSelectedId())) {
            // Selected entry went away, hide the landscape view
            if (App.isTablet(updater.history)) {
                updater.history.landscapeLayout.removeAllViews();
                updater.history.landscapeScroll.setVisibility(View.GONE);
            }
        } else {
            // New entry selected, need the landscape view
            if (App.isTablet(updater.history))
                updater.history.landscapeScroll.setVisibility(View.VISIBLE);
        }
    }
}
