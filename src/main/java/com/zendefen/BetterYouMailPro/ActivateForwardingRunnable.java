/*
 * When run, opens the settings screen with the forwarding-activation action in a new task. It
 * finishes any settings activity already recorded in App.settingsActivity, then finishes the
 * provider that launched it.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class ActivateForwardingRunnable implements Runnable {
    final VmProvider provider;

    ActivateForwardingRunnable(VmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.provider, BetterYouMailSettings.class);
        intent.setAction("com.zendefen.BetterYoumail.ACTIVATE_FORWARDING");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The old settings instance is finished before the new one starts, so only the fresh
        // instance with this action stays open.
        if (App.settingsActivity != null) {
            App.settingsActivity.finish();
        }
        this.provider.startActivity(intent);
        this.provider.finish();
    }
}
