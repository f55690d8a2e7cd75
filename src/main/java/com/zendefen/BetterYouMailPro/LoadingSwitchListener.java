/*
 * Reacts to the switch being toggled by starting a new thread that runs AsyncToggleRunnable with
 * the new checked state.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;

class LoadingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final BetterYouMail mail;

    LoadingSwitchListener(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle gets a fresh thread, so the audio change stays off the UI thread, and quick
        // toggles can overlap.
        new Thread(new AsyncToggleRunnable(this, isChecked)).start();
    }
}
