/*
 * Discard request for the greeting editor: a recording in progress is first stopped by clicking
 * the selected start button. A yes/no confirmation appears only when something would be lost,
 * meaning a recording exists or the trimmed name or description is non-empty, and not while the
 * activity is finishing. With nothing entered the editor closes at once.
 */
package com.zendefen.BetterYouMailPro;

class DiscardGreetingRunnable implements Runnable {
    final BetterYouMailGreetings greetings;

    DiscardGreetingRunnable(BetterYouMailGreetings greetings) {
        this.greetings = greetings;
    }

    public void run() {
        if (this.greetings.startButton.isSelected()) {
            this.greetings.startButton.performClick();
        }
        if (this.greetings.recorded || this.greetings.nameEdit.getText().toString().trim().length() != 0 || this.greetings.descEdit.getText().toString().trim().length() != 0) {
            Runnable discardGreetingRunnable = new DiscardConfirmRunnable(this);
            if (!this.greetings.isFinishing()) {
                AlertDialogHelper.showConfirmDialog(this.greetings, null, "Are you sure that you want to discard this greeting?", "yes", discardGreetingRunnable, "no", null);
                return;
            }
            return;
        }
        this.greetings.dismissDialog();
        this.greetings.recorded = false;
    }
}
