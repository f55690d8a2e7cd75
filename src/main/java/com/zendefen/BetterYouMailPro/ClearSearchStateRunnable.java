/*
 * Posted to the activity handler after filtering leaves no selected entry, and clears the
 * selection with false.
 */
package com.zendefen.BetterYouMailPro;

class ClearSearchStateRunnable implements Runnable {
    final SearchFilterListener parent;

    ClearSearchStateRunnable(SearchFilterListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.mail.clearSelection(false);
    }
}
