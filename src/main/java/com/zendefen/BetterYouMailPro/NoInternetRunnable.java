/*
 * Marks the message queue's network as offline and tells the user the greeting download needs an
 * internet connection.
 */
package com.zendefen.BetterYouMailPro;

class NoInternetRunnable implements Runnable {
    final BetterYouMailGreetings greetings;

    NoInternetRunnable(BetterYouMailGreetings greetings) {
        this.greetings = greetings;
    }

    public void run() {
        App.messageQueue.network.markOffline();
        AlertDialogHelper.showAlert(this.greetings, "Download Error", "No internet connection detected. Try do download the greeting again when it is restored.");
    }
}
