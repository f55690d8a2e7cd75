/*
 * Stops App.messageQueue with true on every run, then dismisses the provider's progress dialog.
 * The dismiss happens only if the dialog exists, is showing, and the provider is not finishing;
 * any exception from dismiss is ignored.
 */
package com.zendefen.BetterYouMailPro;

class DismissProgressRunnable implements Runnable {
    final VmProvider provider;

    DismissProgressRunnable(VmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        App.messageQueue.stop(true);
        if (((this.provider.progressDialog != null) && (this.provider.progressDialog.isShowing())) && (!this.provider.isFinishing())) {
            try {
                this.provider.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
