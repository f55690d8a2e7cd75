/*
 * Starts a deletion: shows a non-cancelable progress dialog, attaches DeleteFinishedListener
 * before the worker thread starts so the result is handled on dismissal, then runs
 * DeleteWorkerRunnable off the UI thread.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;

class DeleteGreetingRunnable implements Runnable {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    DeleteGreetingRunnable(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void run() {
        this.greetings.progressDialog = ProgressDialog.show(this.greetings, "", "Deleting...", true, true);
        this.greetings.progressDialog.setCancelable(false);
        this.greetings.progressDialog.setOnDismissListener(new DeleteFinishedListener(this));
        new Thread(new DeleteWorkerRunnable(this)).start();
    }
}
