package com.zendefen.BetterYouMailPro;

class RefreshMessagesRunnable implements Runnable {
    final BetterYouMail mail;

    RefreshMessagesRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        // This does the same as ForceRefreshRunnable, through the shared call manager.
        App.callManager.refresh(true);
    }
}
