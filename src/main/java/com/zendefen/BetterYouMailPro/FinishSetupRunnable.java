/*
 * Close action of the server-error dialog in LoginDismissListener3: it finishes the setup
 * activity.
 */
package com.zendefen.BetterYouMailPro;

class FinishSetupRunnable implements Runnable {
    final LoginDismissListener3 dismissListener;

    FinishSetupRunnable(LoginDismissListener3 dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void run() {
        this.dismissListener.clickListener.setup.finish();
    }
}
