/*
 * When run, installs a FilterSpinnerListener on the history screen's filter spinner; after that,
 * each spinner choice reloads the list.
 */
package com.zendefen.BetterYouMailPro;

class SpinnerListenerSetup implements Runnable {
    final BetterYouMailHistory history;

    SpinnerListenerSetup(BetterYouMailHistory history) {
        this.history = history;
    }

    @Override
    public void run() {
        // Start watching the filter spinner for changes
        history.filterSpinner.setOnItemSelectedListener(new FilterSpinnerListener(this));
    }
}
