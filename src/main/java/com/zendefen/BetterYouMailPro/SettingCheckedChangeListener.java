/*
 * Toggle listener that hands each checked change to a new thread running SettingToggleRunnable, so
 * the audio path switch and the list refresh run off the UI thread.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;

class SettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final BetterYouMailGreetings greetings;

    SettingCheckedChangeListener(BetterYouMailGreetings activity) {
        this.greetings = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        (new Thread(new SettingToggleRunnable(this, isChecked))).start();
    }
}
