/*
 * Background part of deletion: posts a playback check to the UI handler, then blocks on the server
 * delete and stores its boolean result in isLoading.
 */
package com.zendefen.BetterYouMailPro;

class DeleteWorkerRunnable implements Runnable {
    final DeleteGreetingRunnable parent;

    DeleteWorkerRunnable(DeleteGreetingRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.greetings.handler.post(new RefreshAfterDeleteRunnable(this));
        this.parent.greetings.isLoading = App.messageQueue.deleteGreeting(this.parent.greeting.id);
        this.parent.greetings.runDelayed(1000);
    }
}
