/*
 * Close action for the greeting info dialog: clears the call manager's loading flag, then
 * dismisses the dialog through the greetings screen.
 */
package com.zendefen.BetterYouMailPro;

class CloseInfoRunnable implements Runnable {
    final GreetingInfoClickListener parent;

    CloseInfoRunnable(GreetingInfoClickListener listener) {
        this.parent = listener;
    }

    public void run() {
        App.callManager.loading = false;
        this.parent.greetings.dismissDialog();
    }
}
