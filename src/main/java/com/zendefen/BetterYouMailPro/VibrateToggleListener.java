/*
 * Stores the check box state in App.settings.notification.useVib. The value is only held in
 * memory, since nothing here saves it.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;

class VibrateToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final BetterYouMailSettings settings;

    VibrateToggleListener(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        App.settings.notification.useVib = isChecked;
    }
}
