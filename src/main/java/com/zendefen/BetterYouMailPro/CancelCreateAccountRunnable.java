/*
 * Confirmation action for abandoning the new-account form: it returns the setup activity, reached
 * through the cancel listener, to the chooser screen.
 */
package com.zendefen.BetterYouMailPro;

class CancelCreateAccountRunnable implements Runnable {
    final CancelCreateAccountClickListener cancelListener;

    CancelCreateAccountRunnable(CancelCreateAccountClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
    @Override
    public void run() {
        cancelListener.setup.showChooser();
    }
}
