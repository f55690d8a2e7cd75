/*
 * Finishes the provider activity owned by the given dismiss listener.
 */
package com.zendefen.BetterYouMailPro;

class FinishActivityRunnable2 implements Runnable {
    final VoicemailDismissListener owner;

    FinishActivityRunnable2(VoicemailDismissListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.provider.finish();
    }
}
