/*
 * Use Existing PIN action of the account-exists dialog: it switches the setup activity to the form
 * for logging into an existing account.
 */
package com.zendefen.BetterYouMailPro;

class ExistingPinLoginRunnable implements Runnable {
    final CreateAccountDismissListener dismissListener;

    ExistingPinLoginRunnable(CreateAccountDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void run() {
        this.dismissListener.createListener.setup.showExistingForm();
    }
}
