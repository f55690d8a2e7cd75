/*
 * Stops playback when the greeting being deleted is the adapter's selected one, so audio for the
 * removed entry does not keep playing.
 */
package com.zendefen.BetterYouMailPro;

class RefreshAfterDeleteRunnable implements Runnable {
    final DeleteWorkerRunnable parent;

    RefreshAfterDeleteRunnable(DeleteWorkerRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        if (this.parent.parent.greeting.id.equals(((GreetingAdapter) this.parent.parent.greetings.recyclerView.getAdapter()).getSelectedId()) && App.callManager != null) {
            App.callManager.stop(true);
        }
    }
}
