package com.zendefen.BetterYouMailPro;

class AuthWaitRunnable implements Runnable {
    final BetterYouMail mail;

    AuthWaitRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        // wait while not authenticated and the login is still in progress
        while (!App.messageQueue.isAuthenticated() && App.messageQueue.auth.isInProgress()) {
            AppLogger.logMessage(BetterYouMail.TAG, "playMessage -- waiting for auth...");
            try {
                Thread.sleep(500);
            } catch (InterruptedException logOrIgnore) {
                // do nothing
            }
        }

        // pause for 1 second
        try {
            Thread.sleep(1000);
        } catch (InterruptedException logOrIgnore) {
            // do nothing
        }

        mail.runDelayed(1000L);
    }
}
