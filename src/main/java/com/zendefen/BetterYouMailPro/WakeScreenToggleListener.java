/*
 * Copies the check box state into App.settings.notification.useLedError; no save is made here and
 * the settings field is not read.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;

class WakeScreenToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final BetterYouMailSettings settings;

    WakeScreenToggleListener(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        App.settings.notification.useLedError = isChecked;
    }
}
