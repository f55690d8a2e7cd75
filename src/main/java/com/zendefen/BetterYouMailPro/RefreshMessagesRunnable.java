package com.zendefen.BetterYouMailPro;

class RefreshMessagesRunnable implements Runnable {
    final BetterYouMail mail;

    RefreshMessagesRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        // Clears the store, syncs again and waits for the sync before the list is reloaded.
        new WaitForResyncTask(this.mail).run();
    }
}
