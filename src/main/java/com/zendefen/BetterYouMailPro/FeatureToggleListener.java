/*
 * Watches a settings switch. When the switch is turned on, it shows a confirmation dialog warning
 * about refresh time, battery drain and data use, with UncheckSwitchRunnable passed after the "no"
 * label.
 */
package com.zendefen.BetterYouMailPro;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

class FeatureToggleListener implements CompoundButton.OnCheckedChangeListener {
    final BetterYouMailSettings settings;
    final SwitchCompat toggle;

    FeatureToggleListener(BetterYouMailSettings settings, SwitchCompat toggle) {
        this.settings = settings;
        this.toggle = toggle;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Ask if the user really wants to enable this
        if (checked) {
            // Unchecking the switch calls back here with false, which shows nothing.
            AlertDialogHelper.showOptionDialog(settings, null, "Enabling this feature will noticeably increase the folder refresh times, battery drain, and your data usage.\n\nAre you sure that you want to enable it?",
                    false, "yes", null, "no", new UncheckSwitchRunnable(this));
        }
    }
}
