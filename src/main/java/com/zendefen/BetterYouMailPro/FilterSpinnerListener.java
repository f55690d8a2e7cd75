/*
 * Reacts to a choice in the history filter spinner by clearing the entries and storing the chosen
 * index as selectedFilter before loadEntries runs, so the reload filters by that index. It also
 * scrolls the list back to the top.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SpinnerListenerSetup setup;

    FilterSpinnerListener(SpinnerListenerSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        setup.history.clearEntries(true);
        setup.history.selectedFilter = i;
        setup.history.recyclerView.scrollToPosition(0);
        setup.history.loadEntries();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
