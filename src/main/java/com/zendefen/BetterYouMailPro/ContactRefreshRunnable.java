/*
 * Background task that asks the message queue to refresh contacts, but only while the queue
 * reports a logged-in session.
 */
package com.zendefen.BetterYouMailPro;

class ContactRefreshRunnable implements Runnable {
    final MailRefreshListener listener;

    ContactRefreshRunnable(MailRefreshListener listener) {
        this.listener = listener;
    }

    public void run() {
        if(App.messageQueue.isLoggedIn()) {
            App.messageQueue.refreshContacts();
        }

    }
}
