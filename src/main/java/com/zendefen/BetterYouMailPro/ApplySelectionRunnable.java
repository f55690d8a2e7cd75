/*
 * Applies entry updates from the given set through the message list adapter, which is read from
 * the recycler view when the task runs rather than when it is built.
 */
package com.zendefen.BetterYouMailPro;

import java.util.Set;

class ApplySelectionRunnable implements Runnable {
    final BetterYouMail mail;
    final Set selection;

    ApplySelectionRunnable(BetterYouMail mail, Set set) {
        this.mail = mail;
        selection = set;
    }

    @Override
    public void run() {
        ((YouMailEntryAdapter) mail.recyclerView.getAdapter()).applyEntryUpdates(selection);
    }
}
