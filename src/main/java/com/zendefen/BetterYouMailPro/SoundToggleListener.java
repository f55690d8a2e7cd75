/*
 * Stores the check box state in App.settings.notification.useVibError. This only changes memory,
 * since nothing here saves it.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;

class SoundToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final BetterYouMailSettings settings;

    SoundToggleListener(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        App.settings.notification.useVibError = isChecked;
    }
}
