/*
 * Finishes the provider activity owned by the given dismiss listener.
 */
package com.zendefen.BetterYouMailPro;

class CancelVoicemailRunnable implements Runnable {
    final VoicemailDismissListener owner;

    CancelVoicemailRunnable(VoicemailDismissListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.provider.finish();
    }
}
