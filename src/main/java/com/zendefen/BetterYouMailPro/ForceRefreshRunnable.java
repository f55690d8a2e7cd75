package com.zendefen.BetterYouMailPro;

class ForceRefreshRunnable implements Runnable {
    final BetterYouMail mail;

    ForceRefreshRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        // This does the same as RefreshMessagesRunnable; both call refresh with true.
        App.callManager.refresh(true);
    }
}
