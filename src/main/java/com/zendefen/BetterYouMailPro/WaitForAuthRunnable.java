/*
 * Polls every 500 ms while the message queue is unauthenticated and its auth state is pending,
 * logging each wait. It then sleeps one more second before runDelayed, ignoring interruptions
 * throughout.
 */
package com.zendefen.BetterYouMailPro;

class WaitForAuthRunnable implements Runnable {
    final BetterYouMailGreetings greetings;

    WaitForAuthRunnable(BetterYouMailGreetings greetings) {
        this.greetings = greetings;
    }

    public void run() {
        while (!App.messageQueue.isAuthenticated() && App.messageQueue.authState.isPending()) {
            AppLogger.logMessage("BetterYouMailGreetings", "PlayGreeting -- waiting for auth...");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        this.greetings.runDelayed(1000);
    }
}
