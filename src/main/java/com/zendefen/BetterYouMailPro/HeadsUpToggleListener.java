/*
 * Copies the check box state into App.settings.notification.setHighPriority. This only changes
 * memory, since nothing here saves it, and the settings field is not used.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;

class HeadsUpToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final BetterYouMailSettings settings;

    HeadsUpToggleListener(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        App.settings.notification.setHighPriority = isChecked;
    }
}
