package com.zendefen.BetterYouMailPro;

class ForceRefreshRunnable implements Runnable {
    final BetterYouMail mail;

    ForceRefreshRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        // Clears the store, syncs again and waits for the sync before the list is reloaded.
        new WaitForResyncTask(this.mail).run();
    }
}
