/*
 * Yes action of the post-creation forwarding prompt: it only finishes the setup activity, reached
 * through the dismiss listener's create listener.
 */
package com.zendefen.BetterYouMailPro;

class CreateAccountFinishRunnable implements Runnable {
    final CreateAccountDismissListener dismissListener;

    CreateAccountFinishRunnable(CreateAccountDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void run() {
        this.dismissListener.createListener.setup.finish();
    }
}
