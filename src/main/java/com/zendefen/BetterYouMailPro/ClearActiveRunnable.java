package com.zendefen.BetterYouMailPro;

class ClearActiveRunnable implements Runnable {
    final BetterYouMail mail;

    ClearActiveRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    /**
     * Clears the selected and the open (active) row of the list.
     */
    @Override
    public void run() {
        ((YouMailEntryAdapter) mail.recyclerView.getAdapter()).setSelectedId(null);
    }
}
