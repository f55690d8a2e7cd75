/*
 * Removes the entries in the given set from the message list adapter, which is read from the
 * recycler view when the task runs.
 */
package com.zendefen.BetterYouMailPro;

import java.util.Set;

class SetSelectionRunnable implements Runnable {
    final BetterYouMail mail;
    final Set selection;

    SetSelectionRunnable(BetterYouMail mail, Set set) {
        this.mail = mail;
        selection = set;
    }

    @Override
    public void run() {
        ((YouMailEntryAdapter) mail.recyclerView.getAdapter()).removeEntries(selection);
    }
}
