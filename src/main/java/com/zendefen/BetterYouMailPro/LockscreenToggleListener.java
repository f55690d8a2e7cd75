/*
 * Writes the inverse of the check box to App.settings.notification.disableLockedErr, so ticked
 * stores false and unticked stores true; no save happens here.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;

class LockscreenToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final BetterYouMailSettings settings;

    LockscreenToggleListener(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        App.settings.notification.disableLockedErr = !isChecked;
    }
}
