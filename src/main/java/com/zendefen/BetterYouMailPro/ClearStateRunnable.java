/*
 * Puts the call manager back into state 0, the same state applied after a failed load.
 */
package com.zendefen.BetterYouMailPro;

class ClearStateRunnable implements Runnable {
    final BetterYouMail mail;

    ClearStateRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        App.callManager.applyState(0);
    }
}
