/*
 * A long press on a history row calls performClick on it, so the press acts just like a tap.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class RowTapHandler implements ItemLongClickListener2 {
    final HistoryListUpdater updater;

    RowTapHandler(HistoryListUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onItemLongClick(View row, int position) {
        row.performClick();
    }
}
