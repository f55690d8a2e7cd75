/*
 * Yes action of the post-login forwarding prompt: it opens BetterYouMailSettings with an action
 * asking it to activate forwarding, then finishes setup.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class ForwardingSettingsRunnable implements Runnable {
    final LoginDismissListener3 dismissListener;

    ForwardingSettingsRunnable(LoginDismissListener3 dismissListener) {
        this.dismissListener = dismissListener;
    }
    @Override
    public void run() {
        Intent settingsIntent = new Intent(this.dismissListener.clickListener.setup, BetterYouMailSettings.class);
        settingsIntent.setAction("com.zendefen.BetterYoumail.ACTIVATE_FORWARDING");
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any settings activity already open is finished first, so the one started below is the
        // one left open.
        if (App.settingsActivity != null) {
            App.settingsActivity.finish();
        }
        this.dismissListener.clickListener.setup.startActivity(settingsIntent);
        this.dismissListener.clickListener.setup.finish();
    }
}
