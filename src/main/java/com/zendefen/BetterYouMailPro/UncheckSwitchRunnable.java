/*
 * When run, sets the switch held by its FeatureToggleListener back to unchecked; that listener
 * passes it to its confirmation dialog.
 */
package com.zendefen.BetterYouMailPro;

class UncheckSwitchRunnable implements Runnable {
    final FeatureToggleListener listener;

    UncheckSwitchRunnable(FeatureToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.toggle.setChecked(false);
    }
}
